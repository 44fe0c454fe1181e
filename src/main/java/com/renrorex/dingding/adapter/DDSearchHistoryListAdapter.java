/*
 * Lists search history strings in dd_item_search rows, writing each string into tv_item.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class DDSearchHistoryListAdapter extends BaseQuickAdapter<String,BaseViewHolder>{


    public DDSearchHistoryListAdapter(List<String> data) {
        super(R.layout.dd_item_search,data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        if(holder.getView(R.id.tv_item).getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams){
            ((FlexboxLayoutManager.LayoutParams)holder.getView(R.id.tv_item).getLayoutParams()).setFlexGrow(1.0f);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item,item);
    }
}
