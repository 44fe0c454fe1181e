/*
 * Shows a clear icon in the right compound-drawable slot of an editable text field while the field
 * is focused and holds text, and empties the field when that icon is tapped. The icon comes from
 * an XML attribute or a built-in default. The field registers a focus listener and itself as its
 * own TextWatcher, and both, like setText, lead into setClearDrawablesVisible, which swaps only
 * the right slot. onTouchEvent turns an up-event inside the right padding into a call on the
 * right-image listener, whose default clears the text, and an always-visible flag keeps the icon
 * shown whenever visibility is recomputed.
 */
package com.telvovan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.library.R;

/**
 * <p>包含清除按钮的EditText</p>
 */
public class ClearableEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Icon placed in the right slot; if no attribute supplies one, initWidgets loads the default
     * drawable instead.
     */
    private Drawable clearDrawable;
    /**
     * Holds the last focus state passed to setHasFocus; while false, typing does not change the
     * icon.
     */
    private boolean hasFocus = false;
    /**
     * When true, every visibility recomputation shows the icon, even for empty or unfocused text.
     */
    private boolean alwaysVisible = false;
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                setHasFocus(hasFocus);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Default tap handler; it does nothing on empty text, otherwise it clears the text and hides
     * the icon. setOnRightImageClickListener replaces it wholesale.
     */
    private OnRightImageClickListener mOnRightImageClickListener = new OnRightImageClickListener() {

        @Override
        public void onRightImageClick() {
            if (!TextUtils.isEmpty(getText().toString())) {
                setText("");
                setClearDrawablesVisible(false);
            }
        }
    };

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        clearDrawable = typedArray.getDrawable(R.styleable.ClearableEditText_wd_ui_edit_img_right);
        initWidgets(context);
        typedArray.recycle();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyleAttr, 0);
        clearDrawable = typedArray.getDrawable(R.styleable.ClearableEditText_wd_ui_edit_img_right);
        typedArray.recycle();
        initWidgets(context, attrs);
    }

    private void initWidgets(Context context) {
        initWidgets(context,null);
    }

    private void initWidgets(Context context, AttributeSet attrs) {
        try {
            // Falls back to the library's clear icon when no attribute supplied one.
            if (clearDrawable == null)
                clearDrawable = context.getResources().getDrawable(R.drawable.wd_ui_ic_clear);
            initDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initDatas() {
        try {
            addListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        try {
            setOnFocusChangeListener(mOnFocusChangeListener);
            addTextChangedListener(ClearableEditText.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClearDrawablesVisible(boolean isVisible) {
        // getCompoundDrawables returns left, top, right and bottom; indices 0, 1 and 3 are kept as
        // they are, so only the right slot (index 2) changes.
        Drawable drawableTopEdit = getCompoundDrawables()[0];
        Drawable drawableStartEdit = getCompoundDrawables()[1];
        Drawable drawableBottomEdit = getCompoundDrawables()[3];
        // Example: alwaysVisible true with isVisible false still shows the icon; the slot is
        // cleared only when both are false.
        if (isVisible || alwaysVisible) {
            setCompoundDrawablesWithIntrinsicBounds(drawableTopEdit, drawableStartEdit, clearDrawable, drawableBottomEdit);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawableTopEdit, drawableStartEdit, null, drawableBottomEdit);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unfocused edits leave the icon as it is; setHasFocus recomputes it when focus returns.
        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                setClearDrawablesVisible(false);
            } else {
                setClearDrawablesVisible(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Unlike onTextChanged this ignores focus, so setText with non-empty text on an unfocused
        // field shows the icon, and the watcher call that super.setText triggers then skips its
        // focus-gated update.
        if (!TextUtils.isEmpty(text)) {
            setClearDrawablesVisible(true);
        } else {
            setClearDrawablesVisible(false);
        }
        super.setText(text, type);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //取消按钮
                int x = (int) event.getX();
                int width = getWidth();
                // While the icon is shown, any up-event whose x lies within the right compound
                // padding plus 3 px counts as a tap on the icon, and the event is consumed.
                // Example: width 600 and right padding 60 means x from 537 on. With the icon
                // hidden, the tap is handled as a normal touch.
                if (getCompoundDrawables()[2] != null && width - x <= getCompoundPaddingRight() + 3) {
                    // Goes through the replaceable listener, so a custom listener decides whether
                    // the text is cleared.
                    mOnRightImageClickListener.onRightImageClick();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        // Returns the built-in listener, not whatever was last passed to setOnFocusChangeListener.
        return mOnFocusChangeListener;
    }

    public void setOnRightImageClickListener(
            OnRightImageClickListener mOnRightImageClickListener) {
        this.mOnRightImageClickListener = mOnRightImageClickListener;
    }

    public OnRightImageClickListener getOnRightImageClickListener() {
        return mOnRightImageClickListener;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Example: focused with text shows the icon, while focused but empty hides it unless
        // alwaysVisible is set.
        if (hasFocus && !TextUtils.isEmpty(getText().toString())) {
            setClearDrawablesVisible(true);
        } else {
            setClearDrawablesVisible(false);
        }
    }

    public void setDrawableAlwaysVisible(boolean alwaysVisible) {
        // The flag is only stored here; the icon updates on the next text change, focus change or
        // setText.
        this.alwaysVisible = alwaysVisible;
    }

    public interface OnRightImageClickListener {
        /**
         * right icon click event
         */
        public void onRightImageClick();
    }

}
