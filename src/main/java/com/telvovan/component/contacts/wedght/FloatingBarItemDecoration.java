/*
 * Draws section headers for a grouped RecyclerView, plus one header pinned at the top. groupNames
 * maps the adapter position that starts each group to its title. getItemOffsets opens a gap above
 * those items and onDraw paints the header into that gap. onDrawOver paints the current group's
 * title at the top and pushes it up as the next group arrives; the parent must use a
 * LinearLayoutManager, since onDrawOver casts to it.
 */
package com.telvovan.component.contacts.wedght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private final String TAG = FloatingBarItemDecoration.class.getSimpleName();

    private int groupHeaderHeight;
    /**
     * Stored as given, so changes the caller makes to the map take effect on the next layout and
     * draw pass.
     */
    private Map<Integer, String> groupNames;
    private Context context;

    private int textPadding;

    private Paint bgPaint;
    private Paint textPaint;
    private int textHeight;
    private int textBottom;

    public FloatingBarItemDecoration(Context context, Map<Integer, String> groupNames) {
        this.context = context;
        this.groupNames = groupNames;

        groupHeaderHeight = dp2px(context, 35);

        bgPaint = new Paint();
        bgPaint.setColor(0xfff5f5f5);

        textPaint = new Paint();
        textPaint.setTextSize(dp2px(context, 12));
        textPaint.setColor(0xff999999);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Full text height and its descent below the baseline, used to centre the title vertically
        // in a header.
        textHeight = (int)(fontMetrics.bottom - fontMetrics.top);
        textBottom = (int)(fontMetrics.bottom);

        textPadding = dp2px(context, 15);

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
        // Only the first item of a group gets a groupHeaderHeight gap above it; every other item
        // gets none.
        int offset = groupNames.containsKey(position) ? groupHeaderHeight : 0;
        outRect.set(0, offset, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();

            int position = params.getViewAdapterPosition();

            if (groupNames.containsKey(position)) {
                drawGroupHeader(c, left, right, view, params, position);
            }

        }

    }

    private void drawGroupHeader(Canvas canvas, int left, int right, View child, RecyclerView.LayoutParams params, int position) {

        // The header fills the gap opened by getItemOffsets, directly above the child's top
        // margin.
        int bottom = child.getTop() - params.topMargin;
        int top =  bottom - groupHeaderHeight;

        textPaint.setColor(0xff999999);
        bgPaint.setColor(0xfff3f3f5);

        canvas.drawRect(left, top, right, bottom, bgPaint);
        // Baseline = bottom - (header - textHeight)/2 - descent centres the text; e.g. header
        // 70px, textHeight 32 and descent 7 give bottom - 19 - 7 = bottom - 26.
        canvas.drawText(groupNames.get(position), child.getPaddingLeft() + textPadding, bottom - (groupHeaderHeight - textHeight) / 2 - textBottom, textPaint);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // findFirstVisibleItemPosition returns -1 when nothing is shown, and then nothing is
        // pinned.
        int firstVisiblePosition = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();

        if (firstVisiblePosition == -1) return;

        View child = parent.findViewHolderForAdapterPosition(firstVisiblePosition).itemView;

        // Positions before the first key in groupNames belong to no group, so no pinned header is
        // drawn for them.
        String firstVisibleGroupName = findGroupName(firstVisiblePosition);

        if (firstVisibleGroupName == null) {
            return;
        }

        int top;
        boolean flag = false;

        // Push the floating header up when the next group's header reaches it
        if (findGroupName(firstVisiblePosition + 1) != null) {
            // Shifts only when the next item starts a different group and the first visible
            // child's bottom is above the header height; e.g. header 70px, child top -30, height
            // 80: bottom 50 < 70, so the canvas moves by 50 - 70 = -20.
            if (!firstVisibleGroupName.equals(findGroupName(firstVisiblePosition + 1)) && child.getHeight() + child.getTop() < groupHeaderHeight) {
                c.save();
                flag = true;
                top = child.getHeight() + child.getTop() - groupHeaderHeight;
                c.translate(0, top);
            }
        }

        int left = parent.getPaddingLeft();
        int right = parent.getRight() - parent.getPaddingRight();
        // top is reset here, so any push comes only from the canvas translation.
        top = parent.getPaddingTop();
        int bottom = parent.getPaddingTop() + groupHeaderHeight;

        textPaint.setColor(0xff999999);

        bgPaint.setColor(0xfff3f3f5);
        c.drawRect(left, top, right, bottom, bgPaint);

        c.drawText(firstVisibleGroupName, child.getPaddingLeft() + textPadding, bottom - (groupHeaderHeight - textHeight) / 2 - textBottom, textPaint);

        // Restores only when save was called, keeping save and restore paired.
        if (flag) c.restore();

    }

    /**
     * Walks back from position to the nearest group start and returns its title, or null if no
     * group starts at or before it.
     */
    private String findGroupName(int position) {

        while (position >= (int)0) {
            if (groupNames.containsKey(position)) {
                return groupNames.get(position);
            }
            position--;
        }

        return null;
    }

    /**
     * Same rounding as elsewhere: density times dp plus 0.5, truncated to an int.
     */
    private int dp2px(Context ctx, float dp) {
        return (int) (ctx.getResources().getDisplayMetrics().density * dp + .5f);
    }
}
