/*
 * Builds a six-digit code input from a row of six bordered TextViews with one invisible numeric
 * EditText laid over it. The EditText holds the real text. Each change repaints the cells from
 * that text and then tells the listener whether all six digits are in, and getEditContent returns
 * the same text.
 */
package com.renrorex.dingding.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell SMS code input: one transparent EditText over six TextViews that show its digits.
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * Sets the number of cells, the input's length limit and the length that counts as complete.
     */
    private static final int COUNT = 6;
    private final EditText mEditText;
    private final TextView[] mCells = new TextView[COUNT];
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int cellSize = dp(44);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cell.setTextColor(Color.parseColor("#333333"));
            // Width 0 with weight 1 shares the row equally among the six cells; 5 dp margins
            // separate them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, cellSize, 1);
            lp.leftMargin = lp.rightMargin = dp(5);
            row.addView(cell, lp);
            mCells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, cellSize));

        // Added after the row, so it lies on top and takes the touches and keyboard input while
        // its text stays invisible.
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        // No long press means no selection or paste menu over the invisible text.
        mEditText.setLongClickable(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Typing or pasting past six characters is cut off at six.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cells are repainted before the listener check, so they follow the text even
                // with no listener set.
                showCode();
                if (mListener == null) return;
                // Called on every change: typing the 6th digit gives inputComplete, and each
                // shorter length, from the 5th digit or from deleting one, gives invalidContent.
                if (s.length() == COUNT) {
                    mListener.inputComplete();
                } else {
                    mListener.invalidContent();
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
        // The first paint marks cell 0 as the next to fill.
        showCode();
    }

    private int dp(float v) {
        // The cast truncates: at density 1.5, dp(5) is 7.5 and becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Fills the cells from the typed text; the next cell to fill gets the accent border. */
    private void showCode() {
        String code = mEditText.getText().toString();
        for (int i = 0; i < COUNT; i++) {
            // With six digits, code.length() is 6 and matches no cell, so no cell gets the accent
            // border.
            mCells[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(dp(4));
            border.setStroke(dp(1), Color.parseColor(i == code.length() ? "#FDA700" : "#E6E6E6"));
            mCells[i].setBackground(border);
        }
    }

    public String getEditContent() {
        return mEditText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public interface InputCompleteListener {
        /** All six digits are in. */
        void inputComplete();

        /** The code is no longer complete. */
        void invalidContent();
    }
}
