/*
 * Header view for a pull-down layout: an arrow character, a hidden spinner and a hint text in one
 * centred horizontal row. While pulling or releasing, the hint and the arrow's rotation follow the
 * fraction. startAnim swaps the arrow for the spinner. onFinish hides the spinner and shows the
 * done text. reset brings back the upright arrow with the first hint. The constructor ends with
 * reset, so a new view starts in that state.
 */
package com.telvovan.wdrefreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovan.wdrefreshlayout.IHeaderView;
import com.telvovan.wdrefreshlayout.utils.DensityUtil;

/**
 * Header with an arrow and a hint: "下拉刷新", then "释放刷新" once pulled far enough, and a spinner
 * with "正在刷新" while refreshing.
 */
public class SinaRefreshView extends LinearLayout implements IHeaderView {
    private final TextView mArrow, mText;
    private final ProgressBar mProgress;

    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 20dp in pixels, the spinner's square size.
        int size = DensityUtil.dp2px(context, 20);
        mArrow = new TextView(context);
        mArrow.setText("↓");
        mArrow.setTextColor(Color.parseColor("#909090"));
        mArrow.setTextSize(18);
        addView(mArrow);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#909090"));
        mText.setTextSize(14);
        mText.setPadding(DensityUtil.dp2px(context, 10), 0, 0, 0);
        addView(mText);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        mText.setText(fraction < 1f ? "下拉刷新" : "释放刷新");
        // The arrow turns 180 degrees once the fraction reaches 1 and returns to 0 below it, so
        // dragging back under the threshold flips it again.
        mArrow.setRotation(fraction < 1f ? 0 : 180);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Releasing uses the same fraction rule as pulling, so text and arrow stay consistent
        // while the header settles.
        onPullingDown(fraction, maxHeadHeight, headHeight);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // The arrow stays hidden until reset, so after onFinish only the done text shows beside an
        // empty spot.
        mArrow.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在刷新");
    }

    @Override
    public void onFinish() {
        mProgress.setVisibility(GONE);
        mText.setText("刷新完成");
    }

    @Override
    public void reset() {
        mProgress.setVisibility(GONE);
        mArrow.setVisibility(VISIBLE);
        mArrow.setRotation(0);
        mText.setText("下拉刷新");
    }
}
