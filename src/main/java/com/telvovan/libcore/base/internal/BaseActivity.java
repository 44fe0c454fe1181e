/*
 * onCreate builds the screen in a fixed order: setupBaseActivityOptions, then the base layout with
 * its title bar, then the subclass layout inside ll_content, then initVariables and initViews.
 * Later calls to setTitle reach the bar through onTitleChanged. mDestroyed emits true once, in
 * onDestroy, and that event ends every stream bound with bindToLifecycle.
 */
package com.telvovan.libcore.base.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.libcore.R;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.BehaviorSubject;

/**
 * Older base screen: the shared title bar of libcore_activity_base above the screen's own layout,
 * which goes into ll_content. Streams bound with bindToLifecycle end when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected ImageView ivBack;
    protected TextView tvRight;
    private TextView tvTitle;
    /**
     * A BehaviorSubject replays its last value, so a stream bound after onDestroy still sees the
     * destroy event and ends at once.
     */
    private final BehaviorSubject<Boolean> mDestroyed = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setupBaseActivityOptions();
        // The title bar views exist only after this call, so the findViewById lookups below must
        // follow it.
        setContentView(R.layout.libcore_activity_base);
        ivBack = (ImageView) findViewById(R.id.iv_Left);
        tvRight = (TextView) findViewById(R.id.tv_Right);
        tvTitle = (TextView) findViewById(R.id.tv_TitleName);
        // 默认返回；setLeftClick 可替换
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The screen's layout is inflated into ll_content with attachToRoot true, so it sits under
        // the title bar and takes that container's layout params.
        LayoutInflater.from(this).inflate(getContentViewLayoutID(), (ViewGroup) findViewById(R.id.ll_content), true);
        // Both hooks run after all views exist, with initVariables first, so initViews can use the
        // values it prepared.
        initVariables();
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The emit happens before super.onDestroy, so bound streams stop while the activity is
        // still in a usable state.
        mDestroyed.onNext(true);
        super.onDestroy();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // tvTitle is still null for any title change that arrives before onCreate has found it.
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Runs before the layout is set: window features and orientation go here.
     */
    protected void setupBaseActivityOptions() {
    }

    /**
     * Replaces the default back handler. It only works after onCreate has set ivBack.
     */
    protected void setLeftClick(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    protected void setTitleBarVisiable(boolean visible) {
        // GONE takes the bar out of the layout instead of leaving a blank gap.
        findViewById(R.id.ll_title).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(mDestroyed, true);
    }
}
