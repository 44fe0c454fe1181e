/*
 * Runnable that reaches into a TabLayout's private mTabStrip field by reflection and gives every
 * tab view equal width with the configured side margins. The three fields must be filled before
 * run executes, and only tabs that already exist at that moment are changed. Any failure,
 * including a missing field, ends up in the outer handler and is logged.
 */
package com.telvovan.libcore.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvovan.commonlib.utils.LogUtil;

import java.lang.reflect.Field;

final class TabStripPadder implements Runnable {
    /**
     * Package-private fields that must be set before run is called.
     */
    TabLayout tabLayout;
    int leftMarginDp;
    int rightMarginDp;

    @Override
    public void run() {
        try {
            final Class<?> tabLayout = this.tabLayout.getClass();
            Field tabStrip = null;
            try {
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            // If the field lookup failed, tabStrip is null here; the resulting
            // NullPointerException goes to the outer catch, so no tab is changed.
            tabStrip.setAccessible(true);
            LinearLayout llTabStrip = null;
            try {
                llTabStrip = (LinearLayout) tabStrip.get(this.tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Dp converts to px with the system display metrics; for example, 8dp at density 2.0
            // gives 16px, and the cast truncates toward zero.
            int leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    this.leftMarginDp, Resources.getSystem().getDisplayMetrics());
            int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    this.rightMarginDp, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTabStrip.getChildCount(); ++i) {
                View tabView = llTabStrip.getChildAt(i);
                // Clearing the padding leaves the margins alone to set the spacing.
                tabView.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes all tabs share the strip width equally. Fresh params
                // replace the existing ones, so any earlier margins or gravity are discarded.
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                llParams.leftMargin = leftMarginPx;
                llParams.rightMargin = rightMarginPx;
                tabView.setLayoutParams(llParams);
                tabView.invalidate();
            }

        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
