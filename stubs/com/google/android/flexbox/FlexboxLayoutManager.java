// Stand-in for Flexbox 1.0.x, support-library flavour (com.google.android:flexbox), not served by Maven Central.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in rows from the start (FlexDirection.ROW, JustifyContent.FLEX_START), wrapping
 * to a new row when one is full (FlexWrap.WRAP); a row's free width goes to its items by flexGrow,
 * and with AlignItems.STRETCH each item takes the row's height. Scrolls vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int alignItems = AlignItems.STRETCH;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    /**
     * Stored only: layout ignores it and always builds rows, unlike the library.
     */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    /**
     * Stored only: items always start at the left edge, unlike the library.
     */
    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public int getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is bound and attached on each layout, on screen or not, and scrolling never
        // recycles views, unlike the library, which lays out only the items in view.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineWidth = 0;
        List<View> line = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = outerWidth(child);
            // Without WRAP all items stay in one row and nothing shrinks, as this stub has no
            // flexShrink.
            if (flexWrap == FlexWrap.WRAP && !line.isEmpty() && lineWidth + w > width) {
                top += layoutLine(line, width - lineWidth, top);
                line.clear();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += w;
        }
        top += layoutLine(line, width - lineWidth, top);
        contentHeight = top + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollY);
    }

    /** Grows the row's items into its free width, stretches them to its height, places them; returns its height. */
    private int layoutLine(List<View> line, int freeWidth, int top) {
        float grow = 0;
        for (View child : line) {
            grow += ((LayoutParams) child.getLayoutParams()).flexGrow;
        }
        int height = 0;
        for (View child : line) {
            float flexGrow = ((LayoutParams) child.getLayoutParams()).flexGrow;
            if (freeWidth > 0 && flexGrow > 0) {
                remeasure(child, getDecoratedMeasuredWidth(child) + Math.round(freeWidth * flexGrow / grow), getDecoratedMeasuredHeight(child));
            }
            height = Math.max(height, outerHeight(child));
        }
        int left = getPaddingLeft();
        for (View child : line) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Any other alignItems value leaves items at their own height at the row's top, which
            // the library does only for FLEX_START.
            if (alignItems == AlignItems.STRETCH) {
                remeasure(child, getDecoratedMeasuredWidth(child), height - lp.topMargin - lp.bottomMargin);
            }
            int w = outerWidth(child);
            layoutDecoratedWithMargins(child, left, top, left + w, top + outerHeight(child));
            left += w;
        }
        return height;
    }

    private void remeasure(View child, int decoratedWidth, int decoratedHeight) {
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        child.measure(View.MeasureSpec.makeMeasureSpec(decoratedWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decoratedHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
    }

    private int outerWidth(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int delta = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-delta);
        return delta;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        private float flexGrow;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }
    }
}
