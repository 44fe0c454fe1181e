/*
 * Ties a list of order items to the dd_item_my_order row layout; convert writes nothing, so each
 * row shows the layout as inflated whatever the item holds.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.libcore.model.OrderListBean;

import java.util.List;

public class DDMyOrderListAdapter extends BaseQuickAdapter<OrderListBean.Bean,BaseViewHolder>{


    public DDMyOrderListAdapter(List<OrderListBean.Bean> data) {
        super(R.layout.dd_item_my_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.Bean item) {

    }
}
