/*
 * A PopupWindow whose single-argument showAsDropDown first sizes the popup to reach from the
 * anchor's bottom edge to the bottom of the screen, on API 24 and later. All constructors pass
 * straight through to PopupWindow.
 */
package com.telvovan.commonlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopWindow extends PopupWindow {

    public MyPopWindow(Context context) {
        super(context);
    }

    public MyPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyPopWindow(View contentView) {
        super(contentView);
    }

    public MyPopWindow(int width, int height) {
        super(width, height);
    }

    public MyPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public MyPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {

        // Height is the display height minus the bottom of the anchor's global visible rect, so a
        // 1920 px display and an anchor ending at 300 give 1620 px. Older versions keep the height
        // already set, as do the overloads with offsets or gravity, which are not overridden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

}
