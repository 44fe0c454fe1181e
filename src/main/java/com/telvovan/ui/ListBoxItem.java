/*
 * Builds a list row inside a FrameLayout by inflating a fixed layout with title, description and
 * info texts, a left image and a right arrow, and fills it from XML attributes or from an Option
 * builder. Every value lives in a field, and the matching setter pushes it to its child view;
 * refreshView runs all the setters once the views are found. Empty texts and zero image ids hide
 * their views with GONE. A nonzero height set through setHeight is forced on both this view and
 * the inflated root during measuring. Option only collects values, and its init hands them to the
 * setters.
 */
package com.telvovan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.library.R;
import com.telvovan.ui.utils.SizeUtils;

/**
 * <p>公共列表Item</p>
 */
public class ListBoxItem extends FrameLayout {
    private String mTitle, mDesc, mInfo;
    private TextView mTvTitle, mTvDesc, mTvInfo;
    private ImageView mIvArrow, mIvLeft;
    /**
     * Colors are ARGB ints, image ids are drawable resource ids where 0 means hidden, and mHeight
     * is in pixels, with 0 meaning no forced height.
     */
    private int mTitleColor, mDescColor, mInfoColor, mLeftImageId, mRightArrowId, mHeight;
    /**
     * Text sizes are in pixels, as read by getDimension and applied with COMPLEX_UNIT_PX.
     */
    private float mTitleSize, mDescSize, mInfoSize;
    /**
     * Inner root whose layout height onMeasure overrides.
     */
    private ConstraintLayout mLayoutRoot;
    private View mRootView;

    public ListBoxItem(Context context) {
        super(context);
        init(context, null);
    }

    public ListBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ListBoxItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs the normal attribute setup first, so the defaults exist, then lets the Option overwrite
     * them; refreshView afterwards reapplies the fields those setters already updated, so the
     * result is the same.
     */
    public ListBoxItem(Context context, Option option) {
        super(context);
        init(context, null);
        option.init(this);
        refreshView(context);
    }


    private void init(Context context, AttributeSet attrs) {
        // Inflated without a parent, so the root's own layout_ attributes are not applied; addView
        // later gives it this frame's default params.
        mRootView = LayoutInflater.from(context).inflate(R.layout.wd_ui_list_box_item, null);
        // refreshView needs both the attribute values and the found views, so reading attributes
        // and finding views must come before it.
        initAttrs(context, attrs);
        findView();
        refreshView(context);
        addView(mRootView);
    }

    private void findView() {
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvDesc = (TextView) mRootView.findViewById(R.id.tv_desc);
        mTvInfo = (TextView) mRootView.findViewById(R.id.tv_info);
        mIvArrow = (ImageView) mRootView.findViewById(R.id.iv_arrow);
        mIvLeft = (ImageView) mRootView.findViewById(R.id.iv_left);
        mLayoutRoot = (ConstraintLayout) mRootView.findViewById(R.id.layout_root);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListBoxItem);
        mTitle = typedArray.getString(R.styleable.ListBoxItem_wd_ui_text_title);
        mDesc = typedArray.getString(R.styleable.ListBoxItem_wd_ui_text_desc);
        mInfo = typedArray.getString(R.styleable.ListBoxItem_wd_ui_text_info);
        mTitleColor = typedArray.getColor(R.styleable.ListBoxItem_wd_ui_text_title_color, 0xFF333333);
        mDescColor = typedArray.getColor(R.styleable.ListBoxItem_wd_ui_text_desc_color, 0xFF999999);
        mInfoColor = typedArray.getColor(R.styleable.ListBoxItem_wd_ui_text_info_color, 0xFF999999);
        // Size defaults of 16, 12 and 15 dp are turned into pixels here, so later size changes
        // must also be given in pixels.
        mTitleSize = typedArray.getDimension(R.styleable.ListBoxItem_wd_ui_text_title_size, SizeUtils.dp2px(context, 16));
        mDescSize = typedArray.getDimension(R.styleable.ListBoxItem_wd_ui_text_desc_size, SizeUtils.dp2px(context, 12));
        mInfoSize = typedArray.getDimension(R.styleable.ListBoxItem_wd_ui_text_info_size, SizeUtils.dp2px(context, 15));
        // There is no left image unless one is set, while the arrow falls back to a library
        // drawable and so shows by default.
        mLeftImageId = typedArray.getResourceId(R.styleable.ListBoxItem_wd_ui_img_left, 0);
        mRightArrowId = typedArray.getResourceId(R.styleable.ListBoxItem_wd_ui_img_right, R.drawable.wd_ui_default_arrow);
        typedArray.recycle();
    }

    private void refreshView(Context context) {
        setTitle(mTitle);
        setTitleColor(mTitleColor);
        setTitleSize(mTitleSize);
        setDesc(mDesc);
        setDescColor(mDescColor);
        setDescSize(mDescSize);
        setInfo(mInfo);
        setInfoSize(mInfoSize);
        setInfoColor(mInfoColor);
        setRightArrowId(mRightArrowId);
        setLeftImageId(mLeftImageId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero keeps the normal measured height. Any other value forces that height and resizes
        // the inner root to match, before the children are measured and only when it changed.
        ViewGroup.LayoutParams params = mLayoutRoot.getLayoutParams();
        if (mHeight != 0 && params.height != mHeight) {
            params.height = mHeight;
            mLayoutRoot.setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeight != 0) {
            // Only the height is overridden, after the children are measured; the width keeps what
            // super computed.
            setMeasuredDimension(getMeasuredWidth(), mHeight);
        }
    }

    public void setHeight(int mHeight) {
        // Takes pixels, not dp, and requestLayout makes onMeasure apply the value. Setting 0 later
        // stops forcing this view's height but leaves the inner root at the last forced value,
        // because onMeasure only writes nonzero heights.
        this.mHeight = mHeight;
        requestLayout();
    }

    public void setTitle(String title) {
        this.mTitle = title;
        // Null or empty text hides the view with GONE so it takes no space; the old text stays in
        // the TextView but is not shown. setDesc and setInfo follow the same rule.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setVisibility(GONE);
        }
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
        if (!TextUtils.isEmpty(mDesc)) {
            mTvDesc.setVisibility(VISIBLE);
            mTvDesc.setText(mDesc);
        } else {
            mTvDesc.setVisibility(GONE);
        }
    }

    public void setInfo(String info) {
        this.mInfo = info;
        if (!TextUtils.isEmpty(mInfo)) {
            mTvInfo.setVisibility(VISIBLE);
            mTvInfo.setText(mInfo);
        } else {
            mTvInfo.setVisibility(GONE);
        }
    }

    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
        mTvTitle.setTextColor(mTitleColor);
    }

    public void setDescColor(int descColor) {
        this.mDescColor = descColor;
        mTvDesc.setTextColor(mDescColor);
    }

    public void setInfoColor(int infoColor) {
        this.mInfoColor = infoColor;
        mTvInfo.setTextColor(mInfoColor);
    }

    public void setTitleSize(float titleSize) {
        this.mTitleSize = titleSize;
        // Expects pixels, not sp or dp, matching how the attribute defaults were converted.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
    }

    public void setDescSize(float descSize) {
        this.mDescSize = descSize;
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescSize);
    }

    public void setInfoSize(float infoSize) {
        this.mInfoSize = infoSize;
        mTvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInfoSize);
    }

    public void setLeftImageId(int leftImageId) {
        this.mLeftImageId = leftImageId;
        // 0 hides the image; any other value is used as a drawable resource id.
        if (this.mLeftImageId != 0) {
            mIvLeft.setVisibility(VISIBLE);
            mIvLeft.setImageResource(mLeftImageId);
        } else {
            mIvLeft.setVisibility(GONE);
        }
    }

    public void setRightArrowId(int rightArrowId) {
        this.mRightArrowId = rightArrowId;
        // 0 hides the arrow, even though the attribute default is a drawable.
        if (this.mRightArrowId != 0) {
            mIvArrow.setVisibility(VISIBLE);
            mIvArrow.setImageResource(mRightArrowId);
        } else {
            mIvArrow.setVisibility(GONE);
        }
    }


    /**
     * Collects row values for the ListBoxItem(Context, Option) constructor; a fresh Option has
     * null texts and zero numbers, which init handles as described there.
     */
    public static class Option {
        String title, desc, info;
        int titleColor, descColor, infoColor, leftImageId, rightArrowId;
        float titleSize, descSize, infoSize;
        /**
         * Height in dp; init converts it to pixels for setHeight.
         */
        int heightDp;

        public Option setHeightDp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public Option setTitle(String title) {
            this.title = title;
            return this;
        }

        public Option setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Option setInfo(String info) {
            this.info = info;
            return this;
        }

        public Option setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Option setDescColor(int descColor) {
            this.descColor = descColor;
            return this;
        }

        public Option setInfoColor(int infoColor) {
            this.infoColor = infoColor;
            return this;
        }

        public Option setTitleSize(float titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Option setDescSize(float descSize) {
            this.descSize = descSize;
            return this;
        }

        public Option setInfoSize(float infoSize) {
            this.infoSize = infoSize;
            return this;
        }

        public Option setLeftImageId(int leftImageId) {
            this.leftImageId = leftImageId;
            return this;
        }

        public Option setRightArrowId(int rightArrowId) {
            this.rightArrowId = rightArrowId;
            return this;
        }

        /**
         * Runs after the attribute defaults exist. Height, texts and image ids are always set, so
         * any left unset clear their view; for example, an Option without setRightArrowId hides
         * the default arrow.
         */
        public void init(ListBoxItem listBoxItem) {
            listBoxItem.setHeight(SizeUtils.dp2px(listBoxItem.getContext(), heightDp));
            listBoxItem.setTitle(title);
            listBoxItem.setDesc(desc);
            listBoxItem.setInfo(info);
            listBoxItem.setLeftImageId(leftImageId);
            listBoxItem.setRightArrowId(rightArrowId);
            // Colors and sizes are applied only when nonzero, so unset ones keep the attribute
            // defaults, and a fully transparent color (0) cannot be set this way.
            if (titleColor != 0)
                listBoxItem.setTitleColor(titleColor);
            if (descColor != 0)
                listBoxItem.setDescColor(descColor);
            if (infoColor != 0)
                listBoxItem.setInfoColor(infoColor);
            if (titleSize != 0)
                listBoxItem.setTitleSize(titleSize);
            if (descSize != 0)
                listBoxItem.setDescSize(descSize);
            if (infoSize != 0)
                listBoxItem.setInfoSize(infoSize);
        }
    }
}
