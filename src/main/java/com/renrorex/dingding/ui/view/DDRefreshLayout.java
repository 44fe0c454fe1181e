/*
 * Refresh layout that, whenever a refresh starts, scrolls its fourth child back to the top if that
 * child is a RecyclerView.
 */
package com.renrorex.dingding.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.telvovan.wdrefreshlayout.WDRefreshLayout;

public class DDRefreshLayout extends WDRefreshLayout {
    public DDRefreshLayout(Context context) {
        super(context);
    }

    public DDRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void startRefresh() {
        super.startRefresh();
        // Index 3 is the fourth child. With fewer children, getChildAt returns null and nothing
        // scrolls, and a child of any other type is left alone.
        View childAt = getChildAt(3);
        if(childAt != null) {
            if(childAt instanceof RecyclerView) {
                ((RecyclerView) childAt).scrollToPosition(0);
            }
        }
    }
}
