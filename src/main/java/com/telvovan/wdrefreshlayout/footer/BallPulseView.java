/*
 * Draws three dots centred in the view, grey and at full size while idle. startAnim turns them
 * orange and runs an endless 750 ms animator whose phase drives each dot's radius in onDraw. Every
 * other callback, and detaching from the window, goes through stopAnim, which cancels the
 * animator, clears it and restores grey. onDraw treats a non-null animator as the loading state.
 */
package com.telvovan.wdrefreshlayout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvovan.wdrefreshlayout.IBottomView;
import com.telvovan.wdrefreshlayout.utils.DensityUtil;

/**
 * Footer of three dots; while loading they pulse one after another.
 */
public class BallPulseView extends View implements IBottomView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius, mSpace;
    private ValueAnimator mAnimator;
    private float mPhase;

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DensityUtil.dp2px(context, 4);
        mSpace = DensityUtil.dp2px(context, 6);
        mPaint.setColor(Color.parseColor("#BEBEBE"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cx is the first dot's centre: the middle dot sits at the view's centre, and the other
        // two sit one diameter plus mSpace to either side.
        float cx = getWidth() / 2f - 2 * mRadius - mSpace, cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            // The scale runs from 0.6 to 1; at phase 0, dot 0 is at full size and dots 1 and 2
            // have |cos(π/3)| = 0.5, giving 0.8 of the radius.
            if (mAnimator != null) {
                // each dot shrinks and grows a third of a cycle after the previous one
                scale = 0.6f + 0.4f * (float) Math.abs(Math.cos(Math.PI * (mPhase - i / 3f)));
            }
            canvas.drawCircle(cx + i * (2 * mRadius + mSpace), cy, mRadius * scale, mPaint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxPullUpDistance, float pullUpHeight) {
        stopAnim();
    }

    @Override
    public void startAnim(float maxPullUpDistance, float pullUpHeight) {
        stopAnim();
        mPaint.setColor(Color.parseColor("#FDA700"));
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(750);
        // Because the repeat is infinite, only stopAnim ends it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onPullReleasing(float fraction, float maxPullUpDistance, float pullUpHeight) {
        stopAnim();
    }

    @Override
    public void onFinish() {
        stopAnim();
    }

    @Override
    public void reset() {
        stopAnim();
    }

    private void stopAnim() {
        if (mAnimator != null) {
            // Cancelling stops further update callbacks, and clearing mAnimator switches onDraw
            // back to full-size dots.
            mAnimator.cancel();
            mAnimator = null;
        }
        mPaint.setColor(Color.parseColor("#BEBEBE"));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator when the view leaves the window.
        stopAnim();
    }
}
