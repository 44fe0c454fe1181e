/*
 * Builds a settings-style row by inflating a fixed layout into this RelativeLayout, with optional
 * left and right text, left and right images, and a trailing arrow icon. Both constructors call
 * initView. It looks up the child views once, then applies the XML attributes through the same
 * public setters callers use later, so every setter depends on initView having run first.
 */
package com.telvovan.commonlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.commonlib.R;

/**
 * 箭头向右的view，可以设置左边右边的文字和颜色
 */


public class ItemArrowRightView extends RelativeLayout {

    /**
     * Filled by initView from the inflated layout; each setter uses these without null checks.
     */
    private TextView textLeft, textRgiht;

    private ImageView imgLeft, imgRgiht, imgArrowRight;

    public ItemArrowRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ItemArrowRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * Null or empty text is ignored, so this setter cannot blank the left label once it has text.
     */
    public void setLeftText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textLeft.setText(text);
    }

    public void setLeftTextColor(int color) {
        textLeft.setTextColor(color);
    }

    /**
     * Takes a dimension resource id, not a size. The pixel value is applied as PX, so the user's
     * font scale is not added on top.
     */
    public void setLeftTextSize(int id) {
        textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
    }

    public String getLeftText() {
        return TextUtils.isEmpty(textLeft.getText()) ? "" : textLeft.getText().toString();
    }

    public void setLeftImage(int id) {
        imgLeft.setImageResource(id);
        imgLeft.setVisibility(VISIBLE);
    }

    /**
     * Unlike setLeftText, only null is ignored here: an empty string clears the label and still
     * makes it visible.
     */
    public void setRightText(String text) {
        if (text == null) {
            return;
        }
        textRgiht.setText(text);
        textRgiht.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        textRgiht.setTextColor(color);
    }

    public String getRightText() {
        return TextUtils.isEmpty(textRgiht.getText()) ? "" : textRgiht.getText().toString();
    }

    public void setRightImage(int id) {
        imgRgiht.setImageResource(id);
        imgRgiht.setVisibility(VISIBLE);
    }

    public void setImgArrowRightVisible(boolean visible){
        imgArrowRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImgArrowRightResId(int resId){
        imgArrowRight.setImageResource(resId);
    }


    /**
     * 初始化默认值
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflation must come before the findViewById calls, because the children exist only once
        // the layout is attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.common_view_item_arrow_right, this);

        textLeft = (TextView) findViewById(R.id.tv_left);
        textRgiht = (TextView) findViewById(R.id.tv_right);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRgiht = (ImageView) findViewById(R.id.img_right);
        imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.itemWithRightArrow);

        // When an attribute is absent, the row is enabled, the arrow is shown, both texts use
        // common_textDefaultBlackColor and the arrow uses common_icon_arrow_right.
        setItemEnable(a.getBoolean(R.styleable.itemWithRightArrow_itemEnable, true));
        setImgArrowRightVisible(a.getBoolean(R.styleable.itemWithRightArrow_arrowShowAble, true));
        setLeftText(a.getString(R.styleable.itemWithRightArrow_leftText));
        setLeftTextColor(a.getColor(R.styleable.itemWithRightArrow_leftTextColor, getResources().getColor(R.color.common_textDefaultBlackColor)));
        setRightText(a.getString(R.styleable.itemWithRightArrow_rightText));
        setImgArrowRightResId(a.getResourceId(R.styleable.itemWithRightArrow_arrowResId, R.drawable.common_icon_arrow_right));
        setRightTextColor(a.getColor(R.styleable.itemWithRightArrow_rightTextColor, getResources().getColor(R.color.common_textDefaultBlackColor)));
        // Returns the TypedArray to the system pool, so it must not be read after this call.
        a.recycle();
    }

    /**
     * Only this container's enabled flag changes; Android's setEnabled does not pass down to the
     * child text and image views.
     */
    public void setItemEnable(boolean enable){
        this.setEnabled(enable);
    }
}
