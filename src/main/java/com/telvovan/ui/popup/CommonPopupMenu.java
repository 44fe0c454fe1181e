/*
 * A dropdown popup menu is built through its nested Builder. The Builder gathers the owning
 * activity, the entries, a click listener and a dark-mode flag, then constructs the popup and
 * shows it under an anchor view. The constructor wires a vertical list with dividers to the popup
 * adapter and colours the list background and the pointer arrow to match the mode. Showing the
 * popup dims the whole activity window, and dismissing it restores full opacity. A tap on an
 * enabled entry is first forwarded to the caller's listener, and then the popup closes.
 */
package com.telvovan.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telvovan.library.R;
import com.telvovan.ui.utils.CommonItemDecoration;
import com.telvovan.ui.utils.SizeUtils;

import java.util.List;

/**
 * 描述：Popup Menu
 */

public class CommonPopupMenu extends PopupWindow {
    private Activity mContext;

    private CommonPopupMenu(final Builder builder) {
        super();
        mContext = builder.mContext;

        // Focusable plus outside-touchable lets a touch outside the popup, or the back key,
        // dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background drawable is needed on older platform versions for outside touches
        // to dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.wd_ui_popup, null));

        RecyclerView recyclerView = (RecyclerView) getContentView().findViewById(R.id.recycler_view);
        ImageView angleView = (ImageView) getContentView().findViewById(R.id.iv_angle);

        CommonPopupAdapter adapter = new CommonPopupAdapter(builder.mData);
        adapter.setEnableDarkModle(builder.enableDarkModle);
        // The caller's listener runs before dismiss(), so it still sees the popup as showing.
        adapter.setListener(new CommonPopupItemClickListener() {
            @Override
            public void clickItem(int position) {
                if (builder.mListener != null) {
                    builder.mListener.clickItem(position);
                }
                dismiss();
            }


        });

        // Draws a one-unit "#DFDFDF" divider between vertical rows.
        recyclerView.addItemDecoration(new CommonItemDecoration(mContext,
                LinearLayoutManager.VERTICAL,
                Color.parseColor("#DFDFDF"),
                1));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // MULTIPLY with black turns the arrow black to match the dark list background. MULTIPLY
        // with white leaves the arrow's own colours unchanged, matching the white list.
        if(builder.enableDarkModle){
            int color = Color.parseColor("#000000");
            recyclerView.setBackgroundColor(color);
            PorterDuffColorFilter porterDuffColorFilter=new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            angleView.getDrawable().setColorFilter(porterDuffColorFilter);
        }else{
            int color = Color.parseColor("#ffffff");
            recyclerView.setBackgroundColor(color);
            PorterDuffColorFilter porterDuffColorFilter=new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            angleView.getDrawable().setColorFilter(porterDuffColorFilter);
        }
    }

    // On API 24 the popup height is limited to the space below the anchor
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            if (anchor != null) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);

                // Height is the screen height minus the anchor's visible bottom edge. For example,
                // a 1920-pixel screen with an anchor ending at 300 gives a popup 1620 pixels tall.
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

                setHeight(height);
            }
        }

        super.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        // Width and height are WRAP_CONTENT here, so measuring with UNSPECIFIED yields the
        // content's natural size, which the offset below needs.
        getContentView().measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight()));

        // Places the popup's right edge 25dp to the right of the anchor's centre. For example, a
        // 600px menu, a 100px anchor and 25dp = 75px give -600 + 50 + 75 = -475.
        int offsetX = -getContentView().getMeasuredWidth() + anchor.getMeasuredWidth() / 2 + SizeUtils.dp2px(mContext, 25);

        PopupWindowCompat.showAsDropDown(this, anchor, offsetX, 0, Gravity.START);

        final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Dims the activity window behind the popup until the dismiss listener resets alpha.
        lp.alpha = 0.7f;//设置屏幕透明度
        mContext.getWindow().setAttributes(lp);

        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
                // After dismissal the menu no longer holds a reference to the activity.
                mContext = null;
            }
        });
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED, where the size part is ignored. An explicit pixel size
     * such as 400 becomes EXACTLY 400.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Data left unset reaches the adapter as null, which gives an empty list rather than an error.
     */
    public static class Builder {

        Activity mContext;
        List<CommonPopupContent> mData;
        CommonPopupItemClickListener mListener;
        boolean enableDarkModle = false;

        public Builder(Activity context) {
            mContext = context;
        }

        public Builder setData(List<CommonPopupContent> data) {
            mData = data;
            return this;
        }

        public Builder setListener(CommonPopupItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDarkModle(boolean darkModle) {
            enableDarkModle = darkModle;
            return this;
        }

        /**
         * Builds a new popup on every call, so each call shows a separate window.
         */
        public CommonPopupMenu show(View anchor) {
            CommonPopupMenu popupMenu = new CommonPopupMenu(this);
            popupMenu.show(anchor);
            return popupMenu;
        }
    }

}
