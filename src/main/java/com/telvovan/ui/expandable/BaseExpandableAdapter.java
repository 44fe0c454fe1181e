/*
 * Flattens a list of (title, children) pairs into one RecyclerView list in which tapping a group
 * row inserts or removes its children directly below it. datas holds the visible rows: a Pair for
 * each group and a BaseContentBean for each child that is shown. initData numbers groups and
 * children and marks every group closed, so all groups start collapsed. Subclasses create and bind
 * the holders for both kinds of row.
 */
package com.telvovan.ui.expandable;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvovan.ui.expandable.bean.BaseContentBean;
import com.telvovan.ui.expandable.bean.BaseTitleBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<TB extends BaseTitleBean, CB extends BaseContentBean,T extends BaseTitleViewHolder,C extends BaseContentViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_CONTENT = 2;

    /**
     * Visible rows in display order; it changes on every expand and collapse, while mDataProvider
     * keeps the full tree.
     */
    private List<Object> datas;
    private List<Pair<TB, List<CB>>> mDataProvider;

    public BaseExpandableAdapter(List<Pair<TB, List<CB>>> dataProvider) {
        this.mDataProvider = dataProvider;
        datas = new ArrayList<>();
        initData();
    }

    public void refreshData(List<Pair<TB, List<CB>>> dataProvider) {
        this.mDataProvider = dataProvider;
        initData();
        // The row list is rebuilt as a whole, so a full refresh is sent instead of item ranges.
        notifyDataSetChanged();
    }

    private void initData() {
        datas.clear();
        datas.addAll(mDataProvider);
        for (int i = 0; i < mDataProvider.size(); i++) {
            // Group ids are list indexes and child ids are indexes within their group; the third
            // child of the second group gets id 2 and groupPosition 1. These beans belong to the
            // caller's list and are changed in place.
            mDataProvider.get(i).first.setId(i);
            mDataProvider.get(i).first.setOpen(false);
            List<CB> childList = mDataProvider.get(i).second;
            for (int j = 0; j < childList.size(); j++) {
                childList.get(j).setId(j);
                childList.get(j).setGroupPosition(i);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            return onCreateTitleViewHolder(parent);
        } else {
            return onCreateContentViewHolder(parent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object targetData = datas.get(holder.getAdapterPosition());
        if ((holder instanceof BaseTitleViewHolder) && targetData instanceof Pair) {
            Object object1 = ((Pair) targetData).first;
            Object object2 = ((Pair) targetData).second;
            if (object1 instanceof BaseTitleBean && object2 instanceof List) {
                final BaseTitleBean titleBean = (BaseTitleBean) object1;
                final List<CB> childList = (List<CB>) object2;
                onBindTitleViewHolder((T) holder, (TB) titleBean);
                //设置 group 的点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a group at row 2 with 3 children inserts them at rows 3 to 5
                        // when opened, and removes 3 rows starting at row 3 when closed.
                        if (titleBean.isOpen()) {
                            titleBean.setOpen(false);
                            collapseGroup(holder.getAdapterPosition(), childList);
                        } else {
                            titleBean.setOpen(true);
                            expandGroups(holder.getAdapterPosition(), childList);
                        }
                        // Rebinds the title row so subclasses can show the new open state.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }
        } else if (holder instanceof BaseContentViewHolder) {
            if (targetData instanceof BaseContentBean) {
                onBindContentViewHolder((C) holder, (CB) targetData);
            }
        }
    }

    private void expandGroups(final int position, List<CB> childList) {
        datas.addAll(position + 1, childList);
        notifyItemRangeInserted(position + 1, childList.size());
    }

    private void collapseGroup(final int position, List<CB> childList) {
        for (CB childItem : childList) {
            // Each removal shifts the next row up to position + 1, so removing there once per
            // child drops exactly that group's children, which sit directly below it while the
            // group is open.
            datas.remove(position + 1);
        }
        notifyItemRangeRemoved(position + 1, childList.size());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a BaseContentBean, which means each group Pair, is treated as a
        // group.
        if (datas.get(position) instanceof BaseContentBean)
            return VIEW_TYPE_CONTENT;
        return VIEW_TYPE_GROUP;
    }

    public abstract T onCreateTitleViewHolder(ViewGroup parent);

    public abstract C onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(T holder, TB titleBean);

    public abstract void onBindContentViewHolder(C holder, CB childBean);
}
