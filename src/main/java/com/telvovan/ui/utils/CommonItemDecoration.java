/*
 * Draws a divider after each child of a linear RecyclerView and reserves space for it.
 * getItemOffsets pushes every item except the last away from its neighbour by mOffset. onDraw then
 * paints mDivider into that gap: below children in vertical mode and to their right in horizontal
 * mode. setOrientation and setDivider can replace the orientation and the divider between layout
 * passes.
 */
package com.telvovan.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 提供为RecyclerView添加Divider的功能
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any orientation value other than LINEAR_DIVIDER_VERTICAL goes to the horizontal branches in
     * both onDraw and getItemOffsets.
     */
    public static final int LINEAR_DIVIDER_HORIZONTAL = 0;
    public static final int LINEAR_DIVIDER_VERTICAL = 1;

    private Drawable mDivider;    //分割线
    /**
     * Space reserved after each item. The drawn thickness of the line comes from the drawable's
     * intrinsic size; the color drawable built in the constructor uses this offset as its size.
     */
    private int mOffset;          //子项和子项Decoration之间的距离
    private int mOrientation;

    /**
     * 创建一个用以为{@link RecyclerView}添加分割线的
     * {@link android.support.v7.widget.RecyclerView.ItemDecoration}实例
     */
    public CommonItemDecoration(Context context, int orientation, int color, int offset) {
        setOrientation(orientation);
        // The divider can be built before mOffset is assigned because its size methods read
        // mOffset on each call rather than once.
        resolveDivider(color);
        mOffset = offset;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    private void resolveDivider(int color) {
        // A plain ColorDrawable reports no intrinsic size, so both overrides return mOffset. This
        // makes the painted line exactly as thick as the reserved gap.
        mDivider = new ColorDrawable(color) {
            @Override
            public int getIntrinsicHeight() {
                return mOffset;
            }

            @Override
            public int getIntrinsicWidth() {
                return mOffset;
            }
        };
    }

    /**
     * A drawable set here keeps its own intrinsic size, which can differ from the mOffset gap that
     * getItemOffsets reserves.
     */
    public void setDivider(Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if(mOrientation == LINEAR_DIVIDER_VERTICAL) {
            drawVerticalDividers(canvas, parent);
        }else {
            drawHorizontalDividers(canvas, parent);
        }
    }

    /**
     * 画垂直方向上分割线
     */
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 200, bottomMargin 4 and translationY 2.6 gives top 200
            // + 4 + 3 = 207, so with mOffset 2 the line covers 207 to 209. The translation term
            // makes the line follow moving children.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * 画水平方向上分割线
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors the vertical case on the x axis: the line starts at the child's right
            // edge plus margin and rounded translationX, and it spans the parent's height inside
            // its padding.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int listSize = parent.getAdapter().getItemCount();
        // The last adapter position gets no offset, so no trailing gap follows the final item.
        if(position == listSize - 1) {
            return;
        }

        if(mOrientation == LINEAR_DIVIDER_VERTICAL) {
            outRect.set(0, 0, 0, mOffset);
        }else {
            outRect.set(0, 0, mOffset, 0);
        }
    }
}
