/*
 * A ListView acting as a wheel. The inner mRows adapter maps list positions to items of an
 * ArrayWheelAdapter. Without loop it adds wheelSize/2 blank rows at each end; with loop it repeats
 * the items LOOP_TIMES times. onMeasure fixes the height to wheelSize rows. When scrolling stops,
 * snap aligns a whole row to the top, stores the middle item's index in mCurrent and hands the
 * matching list to the joined wheel, which cascades to its own joined wheel. setWheelAdapter must
 * come before setWheelData. setLoop and setWheelSize take effect in the rows and selection at the
 * next setWheelData.
 */
package com.telvovan.component.pickerview.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.component.pickerview.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;
import java.util.Map;

/**
 * Wheel picker built on a ListView: wheelSize rows are visible, the middle one is the selection,
 * and a scroll always comes to rest on a whole row. Without loop, blank rows pad both ends so the
 * first and last items can reach the middle. A joined wheel gets its items from the joined map,
 * keyed by this wheel's selected item.
 */
public class WheelView extends ListView {
    public enum Skin {None, Holo}

    /**
     * With loop the items repeat this many times, so scrolling seldom reaches an end; setWheelData
     * starts in the middle copy.
     */
    private static final int LOOP_TIMES = 1000;
    /**
     * Rows are forced to this 40dp height in mRows.getView, and snap, onMeasure and the Holo lines
     * rely on it.
     */
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private int mWheelSize = 5;
    private boolean mLoop;
    private Skin mSkin = Skin.None;
    private ArrayWheelAdapter mWheelAdapter;
    /**
     * Index into the adapter's data for the middle item, not a list position.
     */
    private int mCurrent;
    private WheelView mJoinWheel;
    private Map<?, ? extends List<?>> mJoinMap;

    public WheelView(Context context) {
        super(context);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mLinePaint.setColor(Color.parseColor("#E6E6E6"));
        // The line is about 1dp thick (1/40 of the 40dp row height) and at least 1px.
        mLinePaint.setStrokeWidth(Math.max(1, mItemHeight / 40));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        setAdapter(mRows);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once a fling or drag ends, snap aligns rows and updates the selection.
                if (scrollState == SCROLL_STATE_IDLE) snap();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Colours are updated on every scroll step, so the centre row darkens as rows pass
                // it.
                highlight();
            }
        });
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mWheelAdapter = adapter;
        mRows.notifyDataSetChanged();
    }

    /** Shows the items with the one at selection in the middle; a joined wheel follows. */
    public void setWheelData(List<?> data, int selection) {
        mWheelAdapter.setData(data);
        // a fresh setAdapter, unlike notifyDataSetChanged, keeps the selection below before the first layout
        setAdapter(mRows);
        int n = mWheelAdapter.getCount();
        // The selection is clamped to the data, so -1 becomes 0 and a value past the end becomes
        // the last item. Empty data gives 0.
        mCurrent = n == 0 ? 0 : Math.max(0, Math.min(selection, n - 1));
        // This is the top visible row. Without loop, position p shows item p - wheelSize/2, so top
        // mCurrent puts that item in the middle: wheelSize 5 and selection 3 give top 3 and middle
        // row 5, which is item 3. With loop, 10 items give top 10*500 + 3 - 2 = 5001, and the
        // middle row 5003 % 10 = 3.
        setSelection(mLoop && n > 0 ? n * (LOOP_TIMES / 2) + mCurrent - mWheelSize / 2 : mCurrent);
        updateJoin();
    }

    /** The item in the middle row, or null when the wheel is empty. */
    public Object getSelectionItem() {
        // The middle item is null when there is no adapter or no data.
        return mWheelAdapter == null || mWheelAdapter.getCount() == 0 ? null : mWheelAdapter.getItem(mCurrent);
    }

    public void join(WheelView wheelView) {
        mJoinWheel = wheelView;
    }

    public void joinDatas(Map<?, ? extends List<?>> map) {
        mJoinMap = map;
    }

    private void updateJoin() {
        if (mJoinWheel != null && mJoinMap != null) {
            // The map is keyed by the selected item itself, so keys must be equal to the items
            // given to this wheel. A key with no entry passes null, which the joined wheel shows
            // as empty. The joined wheel resets to its first item and updates its own joined wheel
            // in turn.
            mJoinWheel.setWheelData(mJoinMap.get(getSelectionItem()), 0);
        }
    }

    /** Data index shown in list row position, or -1 for a blank padding row. */
    private int toData(int position) {
        int n = mWheelAdapter == null ? 0 : mWheelAdapter.getCount();
        if (n == 0) return -1;
        // Looped rows cycle, for example position 5003 with 10 items shows item 3.
        if (mLoop) return position % n;
        // Example: wheelSize 5 with 3 items: rows 0 to 1 are blank, rows 2 to 4 show items 0 to 2,
        // and rows 5 to 6 are blank.
        int index = position - mWheelSize / 2;
        return index >= 0 && index < n ? index : -1;
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null) return;
        int top = getFirstVisiblePosition();
        // A partly hidden top row snaps to whichever row is mostly visible. With 80px rows and a
        // top of -50, more than half is hidden, so the next row becomes the top.
        if (first.getTop() != 0) {
            if (-first.getTop() > mItemHeight / 2) top++;
            setSelection(top);
        }
        // The middle row lies wheelSize/2 rows below the top. A blank padding row (-1) leaves
        // mCurrent and the joined wheel unchanged.
        int index = toData(top + mWheelSize / 2);
        if (index >= 0 && index != mCurrent) {
            mCurrent = index;
            updateJoin();
        }
        highlight();
    }

    private void highlight() {
        int mid = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                // The row spanning the vertical centre is drawn dark. Blank padding rows are plain
                // Views and are skipped.
                boolean selected = child.getTop() <= mid && mid < child.getBottom();
                ((TextView) child).setTextColor(Color.parseColor(selected ? "#333333" : "#999999"));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to wheelSize rows whatever the parent offers, for example 5 rows of
        // 40dp give 200dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        highlight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            // The Holo lines frame the middle row.
            float top = (getHeight() - mItemHeight) / 2f, bottom = top + mItemHeight;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
    }

    /** List rows: the adapter's rows, padded with blank rows or repeated for loop. */
    private final BaseAdapter mRows = new BaseAdapter() {
        @Override
        public int getCount() {
            int n = mWheelAdapter == null ? 0 : mWheelAdapter.getCount();
            // Without loop, wheelSize/2 blanks are added at each end, for example 3 items with
            // wheelSize 5 make 7 rows. Integer division also gives 2 blanks per end for a
            // wheelSize of 4.
            return mLoop ? n * LOOP_TIMES : n + mWheelSize / 2 * 2;
        }

        @Override
        public Object getItem(int position) {
            int index = toData(position);
            return index < 0 ? null : mWheelAdapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the blank Views and the item rows in separate recycling pools.
            // The item adapter is therefore never handed a blank View as convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return toData(position) < 0 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = toData(position);
            View view = index < 0 ? (convertView != null ? convertView : new View(getContext()))
                    : mWheelAdapter.getView(index, convertView, parent);
            // Each row is forced to mItemHeight, so the row arithmetic in snap and onMeasure
            // holds.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            return view;
        }
    };
}
