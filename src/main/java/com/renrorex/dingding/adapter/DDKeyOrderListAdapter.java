/*
 * Binds each key order item to one row of the dd_item_key_order layout. The row shows plate and
 * car model joined by a dash, the status text, the recipient name with phone, the address and the
 * formatted apply time, and it colours the status by the item's status code.
 */
package com.renrorex.dingding.adapter;

import android.app.Activity;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.KeyOrderListBean;

import java.util.List;

public class DDKeyOrderListAdapter extends BaseQuickAdapter<KeyOrderListBean.Bean,BaseViewHolder>{

    private Activity activity;
    public DDKeyOrderListAdapter(List<KeyOrderListBean.Bean> data,Activity activity) {
        super(R.layout.dd_item_key_order,data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyOrderListBean.Bean item) {

        helper.setText(R.id.tv_name, item.getPlateNumber()+"-"+item.getCarModel())
                .setText(R.id.tv_status,item.getStatusDesc())
                .setText(R.id.tv_user,item.getRecipient()+"  "+item.getRecipientMobile())
                .setText(R.id.tv_location,item.getRecipientAddress())
                .setText(R.id.tv_time,TimeUtil.formatTime2(item.getApplyTime()));
        // Status code 7 gets red and every other code gets dark brown. The colour is set in both
        // branches because recycled rows would otherwise keep the red from an earlier item.
        if(item.getStatus() == 7){
            helper.setTextColor(R.id.tv_status, Color.parseColor("#F34E3B"));
        }else{
            helper.setTextColor(R.id.tv_status, Color.parseColor("#403835"));
        }
    }
}
