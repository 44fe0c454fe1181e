/*
 * Shows GPS location records as a vertical timeline, one row per record with its formatted alert
 * time and address. The row's position decides the point icon and whether the tv_top and tv_bottom
 * views show.
 */
package com.renrorex.dingding.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.DDGpsLocationBean;

import java.util.List;

public class DDCarRecordListAdapter extends BaseQuickAdapter<DDGpsLocationBean,BaseViewHolder> {

    public DDCarRecordListAdapter(List<DDGpsLocationBean> data) {
        super(R.layout.dd_item_car_record,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DDGpsLocationBean item) {
        // The first row gets the car icon and hides tv_top. tv_bottom stays visible only when more
        // rows follow, so a one-item list hides both views.
        if (helper.getLayoutPosition() == 0) {
            helper.setImageResource(R.id.iv_point,R.drawable.dd_ic_map_car);
            helper.getView(R.id.tv_top).setVisibility(View.INVISIBLE);
            if (getItemCount() == 1){
                helper.getView(R.id.tv_bottom).setVisibility(View.INVISIBLE);
            }else {
                helper.getView(R.id.tv_bottom).setVisibility(View.VISIBLE);
            }
        } else if (helper.getLayoutPosition() == getItemCount() -1) {
            helper.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_bottom).setVisibility(View.INVISIBLE);
            helper.setImageResource(R.id.iv_point,R.drawable.dd_bg_oval_e6e6e6);
        } else {
            helper.getView(R.id.tv_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_bottom).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.iv_point,R.drawable.dd_bg_oval_e6e6e6);
        }
        helper.setText(R.id.tv_time, TimeUtil.formatDate4(item.getAlertTime()))
                .setText(R.id.tv_address,item.getAlertAddress());
    }

}
