/*
 * Footer view for a pull-up layout, showing a text hint that switches on the pull fraction and a
 * spinner while loading. The constructor adds the spinner, then the text, and ends with reset, so
 * a new view starts with the spinner hidden. startAnim shows the spinner and the loading text.
 * onFinish hides only the spinner. reset restores the first hint.
 */
package com.telvovan.wdrefreshlayout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.wdrefreshlayout.IBottomView;
import com.telvovan.wdrefreshlayout.utils.DensityUtil;

/**
 * Footer with a hint ("上拉加载更多" / "释放加载更多") and a spinner with "正在加载" while loading.
 */
public class LoadingView extends LinearLayout implements IBottomView {
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 18dp in pixels, used as both width and height of the spinner.
        int size = DensityUtil.dp2px(context, 18);
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#909090"));
        mText.setPadding(DensityUtil.dp2px(context, 8), 0, 0, 0);
        addView(mText);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxPullUpDistance, float pullUpHeight) {
        // A fraction below 1 keeps the pull hint and 1 or more shows the release hint, e.g. 0.6
        // gives the first and 1.0 the second.
        mText.setText(fraction < 1f ? "上拉加载更多" : "释放加载更多");
    }

    @Override
    public void startAnim(float maxPullUpDistance, float pullUpHeight) {
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在加载");
    }

    @Override
    public void onPullReleasing(float fraction, float maxPullUpDistance, float pullUpHeight) {
        // Releasing reuses the pulling rule, so the hint follows the same fraction threshold after
        // the finger lifts.
        onPullingUp(fraction, maxPullUpDistance, pullUpHeight);
    }

    @Override
    public void onFinish() {
        // The loading text stays in place until reset replaces it.
        mProgress.setVisibility(GONE);
    }

    @Override
    public void reset() {
        mProgress.setVisibility(GONE);
        mText.setText("上拉加载更多");
    }
}
