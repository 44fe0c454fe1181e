/*
 * An AppCompatEditText that shows a clear icon at its right end while it has text, focus and is
 * enabled, and empties itself when that icon is tapped. In init the view registers itself as its
 * own focus listener and text watcher. Both callbacks toggle the icon through setClearIconVisible,
 * which swaps only the right compound drawable and keeps the other three. A static helper also
 * builds a horizontal shake animation.
 */
package com.telvovan.commonlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.telvovan.commonlib.R;

public class MyClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable mClearDrawable;
    private Context mContext;

    public MyClearableEditText(Context context) {
        this(context, null);
        mContext = context;
    }

    public MyClearableEditText(Context context, AttributeSet attrs) {
        // Delegates with the platform edit-text style so the default EditText styling still
        // applies.
        this(context, attrs, android.R.attr.editTextStyle);
        mContext = context;
    }

    public MyClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before init, which reads mContext to load the fallback icon.
        mContext = context;
        init();
    }

    //左右抖动的动画
    public static Animation shakeAnimation(int counts) {
        // Moves from 0 to 10 px along x, and CycleInterpolator(counts) repeats that swing counts
        // times within the 1000 ms. For example, shakeAnimation(5) gives five swings of 200 ms
        // each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void init() {
        // Index 2 is the right drawable, so an icon set on the right in XML becomes the clear
        // icon; otherwise the library default is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = mContext.getResources()
                    .getDrawable(R.drawable.common_ic_et_cancel);
        }
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds
        // and would draw nothing with empty ones.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // A later setOnFocusChangeListener call replaces this listener, and the icon then stops
        // following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing. The hit zone is the icon's width
        // just inside the right padding. With width 600, padding 20 and a 48 px icon, an up event
        // at x between 532 and 580 clears the text. The event still goes on to super.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean isClean = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isClean) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v.isEnabled()) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Focus is not checked here, so text set while the field is unfocused still shows the
        // icon.
        if (s.length() > 0&&isEnabled()) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
