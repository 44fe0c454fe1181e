package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row in BaseExpandableAdapter.
 */
public class BaseContentViewHolder extends RecyclerView.ViewHolder {

    public BaseContentViewHolder(View itemView) {
        super(itemView);
    }
}
