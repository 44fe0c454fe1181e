/*
 * Base for filter pop-ups that open just below a given bar view and fill the screen from there
 * down, with no dimming and a transparent window. Subclasses give the layout and bind their views;
 * the chosen option reaches whoever set the OnFilterListener.
 */
package com.renrorex.dingding.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A filter that drops down under the filter bar it belongs to, over the rest of the screen; the
 * choice goes to the {@link OnFilterListener}.
 */
public abstract class BaseFilterDialog extends Dialog {

    public interface OnFilterListener<T> {
        void onFilter(T option);
    }

    /**
     * Null until setOnFilterListener is called.
     */
    private OnFilterListener<Object> onFilterListener;

    public BaseFilterDialog(Context context, View baseView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutRes and initView run inside this constructor, before any subclass constructor
        // body or field initializer, so subclass fields are still unset there.
        setContentView(getLayoutRes());
        initView();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The screen around the filter is not darkened, and the transparent background lets
            // the layout's own background show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            int[] location = new int[2];
            // baseView must already be laid out, or its height and screen position read as 0 and
            // the dialog opens at the top of the screen.
            baseView.getLocationOnScreen(location);
            int top = location[1] + baseView.getHeight();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = top;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Example: the bar's top at 200 px with height 100 gives top 300; on a 1920 px tall
            // display the window is 1620 px high, running to the bottom.
            params.height = context.getResources().getDisplayMetrics().heightPixels - top;
            window.setAttributes(params);
        }
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    public OnFilterListener<Object> getOnFilterListener() {
        return onFilterListener;
    }

    public void setOnFilterListener(OnFilterListener<Object> onFilterListener) {
        this.onFilterListener = onFilterListener;
    }
}
