/*
 * Horizontal tab bar that builds one equal-width tab, an icon over a title, per item and recolours
 * the tabs on selection. The setters only store settings. initialise resolves a DEFAULT background
 * style to RIPPLE or STATIC from the mode, rebuilds the children and selects the first position
 * silently. selectTab then rebinds every tab, repaints the bar for RIPPLE and reports the change
 * to the listener. Items added after initialise get no tab until it runs again.
 */
package com.zalbelor.bottomnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Add items, choose mode and style, then call initialise() to build the tabs.
 * MODE_SHIFTING shows only the selected tab's title; BACKGROUND_STYLE_RIPPLE paints the bar in the
 * selected tab's active colour with white tabs. The defaults are FIXED and STATIC.
 */
public class BottomNavigationBar extends LinearLayout {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_SHIFTING = 2;
    public static final int BACKGROUND_STYLE_DEFAULT = 0;
    public static final int BACKGROUND_STYLE_STATIC = 1;
    public static final int BACKGROUND_STYLE_RIPPLE = 2;

    private final List<BottomNavigationItem> mItems = new ArrayList<>();
    /**
     * MODE_DEFAULT behaves like FIXED, since only MODE_SHIFTING hides titles or leads to the
     * ripple style.
     */
    private int mMode = MODE_DEFAULT;
    private int mBackgroundStyle = BACKGROUND_STYLE_DEFAULT;
    /**
     * Used only by initialise. A value outside the item range selects no tab and leaves the ripple
     * background unchanged.
     */
    private int mFirstSelectedPosition;
    /**
     * -1 means nothing is selected yet. selectTab then has no previous tab, so the first reported
     * selection sends no onTabUnselected.
     */
    private int mSelectedPosition = -1;
    private OnTabSelectedListener mListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        mItems.add(item);
        return this;
    }

    public BottomNavigationBar setMode(int mode) {
        mMode = mode;
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        mBackgroundStyle = backgroundStyle;
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
        mFirstSelectedPosition = firstSelectedPosition;
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds one tab per item and selects the first position without calling the listener. */
    public void initialise() {
        removeAllViews();
        // With no items no selection follows below, so the position reads -1 afterwards.
        mSelectedPosition = -1;
        // The stored style is overwritten here, so a later setMode followed by initialise keeps
        // the old choice unless setBackgroundStyle resets it.
        if (mBackgroundStyle == BACKGROUND_STYLE_DEFAULT) {
            mBackgroundStyle = mMode == MODE_SHIFTING ? BACKGROUND_STYLE_RIPPLE : BACKGROUND_STYLE_STATIC;
        }
        // A background the caller already set is kept for STATIC; RIPPLE overwrites the background
        // in selectTab.
        if (mBackgroundStyle == BACKGROUND_STYLE_STATIC && getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int pad = dp(6);
        for (int i = 0; i < mItems.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(mItems.get(i).mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            // Final copy of the loop index for the click listener. Clicks go through the selectTab
            // overload that notifies the listener.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. four tabs each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (!mItems.isEmpty()) selectTab(mFirstSelectedPosition, false);
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * Every child is rebound, not only the old and new tab, so colours and title visibility always
     * match the current mode and position. Choosing the current position again sends only
     * onTabReselected. Otherwise onTabUnselected goes to the old position, unless it was -1, and
     * then onTabSelected.
     */
    public void selectTab(int position, boolean callListener) {
        int old = mSelectedPosition;
        mSelectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            bindTab((LinearLayout) getChildAt(i), mItems.get(i), i == position);
        }
        // The bounds check keeps an out-of-range position from indexing mItems; the bar then keeps
        // its previous colour.
        if (mBackgroundStyle == BACKGROUND_STYLE_RIPPLE && position >= 0 && position < mItems.size()) {
            setBackgroundColor(activeColor(mItems.get(position)));
        }
        // The new position is stored and drawn even when the listener is skipped.
        if (!callListener || mListener == null) return;
        if (old == position) {
            mListener.onTabReselected(position);
        } else {
            if (old != -1) mListener.onTabUnselected(old);
            mListener.onTabSelected(position);
        }
    }

    public int getCurrentSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Expects a tab built by initialise, with the icon at child 0 and the title at child 1.
     * Selected is white on a ripple bar, else the item's active colour. Unselected is the item's
     * inactive colour, or light grey when that resource id is 0.
     */
    private void bindTab(LinearLayout tab, BottomNavigationItem item, boolean selected) {
        ImageView icon = (ImageView) tab.getChildAt(0);
        TextView title = (TextView) tab.getChildAt(1);
        boolean ripple = mBackgroundStyle == BACKGROUND_STYLE_RIPPLE;
        int color = selected ? (ripple ? Color.WHITE : activeColor(item))
                : (item.mInActiveColorResource != 0 ? ContextCompat.getColor(getContext(), item.mInActiveColorResource) : Color.LTGRAY);
        title.setTextColor(color);
        title.setVisibility(mMode == MODE_SHIFTING && !selected ? GONE : VISIBLE);
        if (selected || item.mInactiveIcon == null) {
            // without its own unselected icon a tab shows its icon tinted with the current colour
            Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), item.mIconResource).mutate());
            // A selected tab on a non-ripple bar shows the icon's own colours untinted. Selected
            // on ripple tints white, and unselected tints with the inactive colour.
            if (!selected || ripple) DrawableCompat.setTint(d, color);
            icon.setImageDrawable(d);
        } else {
            icon.setImageDrawable(item.mInactiveIcon);
        }
    }

    private int activeColor(BottomNavigationItem item) {
        // Resource id 0 means unset and falls back to a fixed default colour.
        return item.mActiveColorResource != 0 ? ContextCompat.getColor(getContext(), item.mActiveColorResource) : Color.parseColor("#FDA700");
    }

    private int dp(float v) {
        // The cast truncates rather than rounds, unlike DensityUtil: 6dp at density 1.75 is 10.5
        // and becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Called only from selectTab when the listener flag is true; the order of calls is set there.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
