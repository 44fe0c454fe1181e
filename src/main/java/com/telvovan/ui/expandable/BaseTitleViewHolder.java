package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row in BaseExpandableAdapter; a click on it opens or closes the group.
 */
public class BaseTitleViewHolder extends RecyclerView.ViewHolder {

    public BaseTitleViewHolder(View itemView) {
        super(itemView);
    }
}
