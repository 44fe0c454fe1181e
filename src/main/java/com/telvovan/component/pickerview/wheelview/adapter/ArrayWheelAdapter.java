/*
 * Supplies item rows for WheelView. Each item becomes a centred, single-line, 16sp grey TextView
 * showing String.valueOf(item), which is its toString() or "null". WheelView wraps this adapter,
 * adds padding or repeats around its rows, and recolours the middle one.
 */
package com.telvovan.component.pickerview.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel rows showing each item's toString() centred.
 */
public class ArrayWheelAdapter extends BaseAdapter {
    private final Context mContext;
    private List<?> mList = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<?> list) {
        // A null list becomes an empty one, so the other methods need no null check. The given
        // list object itself is stored.
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; any other recycled view is replaced by a new TextView.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Every row is reset to grey here; WheelView's highlight darkens the middle row
        // afterwards.
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setText(String.valueOf(getItem(position)));
        return tv;
    }
}
