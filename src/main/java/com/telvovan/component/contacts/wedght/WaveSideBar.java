/*
 * Draws the index letters in a column centred vertically near the right edge and reports which one
 * the finger is over. setIndexItems fills the letter list. Touch handling turns the finger's y
 * into a row index and calls the listener only when that index changes. It also stores the y, so
 * onDraw can push nearby letters to the left. Lifting or cancelling clears the y and the index,
 * redraws the bar flat, and passes the last selected letter, or null, to onSelectionEnd.
 */
package com.telvovan.component.contacts.wedght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Index bar drawn at the right edge. While a finger moves over it, the letters near the finger
 * bulge out to the left like a wave and the one under it is reported; lifting ends the selection.
 */
public class WaveSideBar extends View {
    private final List<String> mIndexItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height is 18dp and the largest wave offset is 60dp, both converted to pixels once.
     */
    private final float mItemHeight, mMaxOffset;
    /**
     * -1 marks no active touch, so onDraw draws no wave.
     */
    private float mTouchY = -1;
    private int mCurrentIndex = -1;
    private OnSelectIndexItemListener mListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        mMaxOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The index letters are the map's values, in the map's order. */
    public void setIndexItems(Map<Integer, String> items) {
        mIndexItems.clear();
        mIndexItems.addAll(items.values());
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    /**
     * Top of the letter column, centred in the view. For example, a height of 600px with 10
     * letters of 36px gives (600 - 360) / 2 = 120. The value is negative when the letters do not
     * fit.
     */
    private float startY() {
        return (getHeight() - mItemHeight * mIndexItems.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Letters are centred one row height in from the right edge.
        float x = getWidth() - mItemHeight, startY = startY();
        for (int i = 0; i < mIndexItems.size(); i++) {
            float cy = startY + mItemHeight * (i + 0.5f);
            float offset = 0;
            if (mTouchY >= 0) {
                // The offset falls linearly with the distance from the finger and reaches zero
                // four rows away. With 36px rows, a letter 72px from the finger moves 1 - 72/144 =
                // half of mMaxOffset.
                offset = mMaxOffset * Math.max(0, 1 - Math.abs(cy - mTouchY) / (mItemHeight * 4));
            }
            mPaint.setColor(Color.parseColor(i == mCurrentIndex ? "#FDA700" : "#909090"));
            // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // on cy.
            canvas.drawText(mIndexItems.get(i), x - offset, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed.
        if (mIndexItems.isEmpty()) return false;
        float startY = startY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starts only within two row heights of the right edge and inside the
                // letter column; false leaves the gesture to other views. An accepted DOWN has no
                // break and falls through into the MOVE handling.
                if (event.getX() < getWidth() - 2 * mItemHeight || event.getY() < startY
                        || event.getY() > startY + mItemHeight * mIndexItems.size()) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                mTouchY = event.getY();
                // The index is clamped, so a finger dragged past either end keeps the first or
                // last letter. Example: startY 120, row 36, y 200 gives 80 / 36 = 2, the third
                // letter.
                int index = (int) ((mTouchY - startY) / mItemHeight);
                index = Math.max(0, Math.min(index, mIndexItems.size() - 1));
                // The listener hears only changes of letter, not every move.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mListener != null) mListener.onIndexSelected(mIndexItems.get(index));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The letter is read before the reset below sets the index to -1.
                String selected = mCurrentIndex >= 0 ? mIndexItems.get(mCurrentIndex) : null;
                mTouchY = -1;
                mCurrentIndex = -1;
                invalidate();
                if (mListener != null) mListener.onSelectionEnd(selected);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectIndexItemListener {
        void onIndexSelected(String index);

        void onSelectionEnd(String index);
    }
}
