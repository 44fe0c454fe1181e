/*
 * Draws a one-line progress bar: a thick reached line, the current percentage as text, and a
 * thinner unreached line. The text follows the progress point but is clamped inside the padded
 * width, and each line is drawn only if there is room beside it. onMeasure asks for just enough
 * height for the text or the reached line. setProgress clamps the value, redraws and reports to an
 * optional listener.
 */
package com.renrorex.dingding.NumberProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar: the reached part, the percentage text, then the unreached part.
 */
public class NumberProgressBar extends View {
    /**
     * Progress runs from 0 to this value, so the stored progress reads directly as a percentage.
     */
    private static final int MAX = 100;
    private int mProgress;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes in pixels, converted from dp once in the constructor; mTextOffset is the gap left on
     * each side of the text.
     */
    private final float mReachedHeight, mUnreachedHeight, mTextOffset;
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mReachedHeight = dp(1.5f);
        mUnreachedHeight = dp(1f);
        mTextOffset = dp(3f);
        mReachedPaint.setColor(Color.parseColor("#FDA700"));
        mUnreachedPaint.setColor(Color.parseColor("#E6E6E6"));
        mTextPaint.setColor(Color.parseColor("#FDA700"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the taller of the text's ascent-to-descent span and the reached
        // line, plus vertical padding; the width falls back to the default measure.
        int wanted = (int) (Math.max(mTextPaint.descent() - mTextPaint.ascent(), mReachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        // Example: padded span 0 to 200 and progress 50 give reachedEnd 100; right - left is a
        // float, so the division is not integer division.
        float reachedEnd = left + (right - left) * mProgress / MAX;
        float textStart = reachedEnd - textWidth / 2;
        // The text is centred on reachedEnd, then kept between left and right - textWidth. At
        // progress 0 it starts at left, and at 100 it ends at right.
        textStart = Math.max(left, Math.min(textStart, right - textWidth));
        // The reached line stops mTextOffset before the text and is skipped when that leaves no
        // length, as at progress 0.
        if (textStart - mTextOffset > left) {
            canvas.drawRect(left, cy - mReachedHeight / 2, textStart - mTextOffset, cy + mReachedHeight / 2, mReachedPaint);
        }
        // Shifting the baseline by half of (descent + ascent) centres the glyphs vertically on cy.
        canvas.drawText(text, textStart, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At progress 100 the text ends at right, so the unreached line is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, cy - mUnreachedHeight / 2, right, cy + mUnreachedHeight / 2, mUnreachedPaint);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /** A percentage; values are kept within 0..100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
        // The listener is told on every call, even when the clamped value has not changed.
        if (mListener != null) mListener.onProgressChange(mProgress, MAX);
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }
}
