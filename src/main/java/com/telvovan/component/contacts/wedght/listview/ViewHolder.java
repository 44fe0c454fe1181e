/*
 * Pairs a row view with a cache of its child views. The constructor stores the holder as the row's
 * tag, so get returns that same holder for a recycled convertView instead of inflating again.
 * getView calls findViewById at most once for each id found in the row.
 */
package com.telvovan.component.contacts.wedght.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for ListView adapters: inflates the row once, keeps itself as the row's tag and
 * caches looked-up child views.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public ViewHolder(View itemView) {
        mConvertView = itemView;
        itemView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        // A recycled convertView must have been created through this class; otherwise the cast
        // fails or yields null.
        return (ViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found caches null and is looked up again on the next call.
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong expected type throws ClassCastException at the caller.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
