/*
 * A single-layout ListView adapter built on the item-delegate mechanism. The constructor registers
 * one delegate that accepts every item, reports the given layout id and hands row filling to the
 * subclass's convert. getView asks the manager for the item's delegate and gets a recycled or
 * newly inflated row through ViewHolder.get. The manager then fills that row.
 */
package com.telvovan.component.contacts.wedght.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvovan.component.contacts.wedght.listview.base.ItemViewDelegate;
import com.telvovan.component.contacts.wedght.listview.base.ItemViewDelegateManager;

import java.util.List;

/**
 * ListView adapter with one row layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list object itself is stored, so later changes to it show after
     * notifyDataSetChanged. A null list makes getCount report no rows.
     */
    protected List<T> mDatas;
    private final ItemViewDelegateManager<T> mDelegateManager = new ItemViewDelegateManager<>();

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mDelegateManager.addDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // It accepts every item and position, so this delegate matches any row.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = mDelegateManager.getItemViewDelegate(item, position).getItemViewLayoutId();
        // Recycled rows can be reused as they are because every row has the same layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        mDelegateManager.convert(holder, item, position);
        return holder.getConvertView();
    }
}
