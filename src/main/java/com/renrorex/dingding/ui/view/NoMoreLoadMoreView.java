/*
 * A fixed footer text view showing a no-more-data notice under a refresh layout. Its IBottomView
 * callbacks are empty, so pulling up moves nothing inside it and it plays no animation.
 */
package com.renrorex.dingding.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.telvovan.wdrefreshlayout.IBottomView;
import com.telvovan.wdrefreshlayout.utils.DensityUtil;

public class NoMoreLoadMoreView extends AppCompatTextView implements IBottomView {

    public NoMoreLoadMoreView(Context context) {
        this(context, null);
    }

    public NoMoreLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoMoreLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Height is a fixed 34dp, converted to pixels for this device.
        int height = DensityUtil.dp2px(context, 34);
        // Width wraps the text and gravity centers it, which takes effect when the parent is a
        // FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        // Grey text; the message itself is fixed and cannot be changed by callers.
        setTextColor(Color.parseColor("#909090"));

        setText("没有更多数据了~");
    }

    @Override
    public View getView() {
        // The view itself is what the refresh layout places as its footer.
        return this;
    }

    /**
     * Ignores the pull fraction and distances, so the text stays static while dragging.
     */
    @Override
    public void onPullingUp(float fraction, float maxPullUpDistance, float pullUpHeight) {

    }

    @Override
    public void startAnim(float maxPullUpDistance, float pullUpHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxPullUpDistance, float pullUpHeight) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Nothing to restore, since no pull state is ever kept.
     */
    @Override
    public void reset() {

    }
}
