/*
 * Plain holder of one tab's settings, read directly through package-private fields by
 * BottomNavigationBar. Each setter returns the item, so calls can be chained.
 */
package com.zalbelor.bottomnavigationbar;

import android.graphics.drawable.Drawable;

/**
 * One tab: its icon (shown when selected), title, colours and an optional unselected icon.
 */
public class BottomNavigationItem {
    final int mIconResource;
    final String mTitle;
    /**
     * 0 means unset, and the bar then uses its default active colour.
     */
    int mActiveColorResource;
    int mInActiveColorResource;
    /**
     * Drawn as is, without a tint, while the tab is unselected. When null, the bar tints the main
     * icon instead.
     */
    Drawable mInactiveIcon;

    public BottomNavigationItem(int iconResource, String title) {
        mIconResource = iconResource;
        mTitle = title;
    }

    public BottomNavigationItem setActiveColorResource(int colorResource) {
        mActiveColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInActiveColorResource(int colorResource) {
        mInActiveColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInactiveIcon(Drawable inactiveIcon) {
        mInactiveIcon = inactiveIcon;
        return this;
    }
}
