/*
 * Fills dd_item_my_order rows from seek-order items in one of two modes chosen by isSeek. True
 * shows the car-finding commission (找车佣金) and its failure statuses; false shows the preservation
 * commission (保全佣金), the member name and its own failure statuses. Empty location, time and amount
 * fields show "--". A key icon, visible when the key status is nonzero, opens DDKeyDetailActivity
 * with the item's key apply id. setSeek must be called before the first bind, because convert
 * unboxes isSeek and a null Boolean would throw.
 */
package com.renrorex.dingding.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.renrorex.dingding.ui.activity.keydetail.DDKeyDetailActivity;
import com.telvovan.commonlib.utils.extend.FormatUtil;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.SeekOrderBean;

import java.util.List;

public class DDOrderListAdapter extends BaseQuickAdapter<SeekOrderBean.Bean,BaseViewHolder>{

    //是否为找车
    private Boolean isSeek;

    public Boolean getSeek() {
        return isSeek;
    }

    public void setSeek(Boolean seek) {
        isSeek = seek;
    }

    public DDOrderListAdapter(List<SeekOrderBean.Bean> data) {
        super(R.layout.dd_item_my_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SeekOrderBean.Bean item) {

        helper.setText(R.id.tv_name, item.getPlateNumber()+"-"+item.getCarModel())
            .setText(R.id.tv_status,item.getStatusDesc());

        // Visibility is set in both branches so a recycled row drops the previous item's key icon
        // state.
        if(item.getKeyStatus()==0){//显示和隐藏钥匙
            helper.setVisible(R.id.iv_key,false);
        }else{
            helper.setVisible(R.id.iv_key,true);
        }
        // The listener is attached again on every bind so the click uses the item of this binding,
        // reading its keyApplyId when tapped.
        helper.setOnClickListener(R.id.iv_key, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("keyApplyId",item.getKeyApplyId());
                intent.setClass(mContext, DDKeyDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        if(!TextUtils.isEmpty(item.getAppearPlace())){
            helper.setText(R.id.tv_location,item.getAppearPlace());
        }else{
            helper.setText(R.id.tv_location,"--");
        }

        // A dispatch time of zero or less counts as unset, so 0 shows "--".
        if(item.getDispatchTime()>0){
            helper.setText(R.id.tv_time,TimeUtil.formatDate(item.getDispatchTime()));
        }else{
            helper.setText(R.id.tv_time,"--");
        }


        if(isSeek){//回寻单
            helper.setText(R.id.tv_price_title,"找车佣金");
            if(!TextUtils.isEmpty(item.getDispatchAmt())){
                helper.setText(R.id.tv_money, FormatUtil.getRMB()+item.getDispatchAmt());
            }else{
                helper.setText(R.id.tv_money,"--");
            }
            //照片审核不通过    GPS审核不通过
            if(item.getStatusDesc().equals("照片审核不通过")||item.getStatusDesc().equals("GPS审核不通过")||
                    item.getStatusDesc().equals("已取消")||item.getStatusDesc().equals("找车失败")){
                // Statuses are matched against exact description strings, so any other wording
                // falls to dark grey; getStatusDesc must not be null here, since equals is called
                // on it.
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.common_F34E3B));
            }else{
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.common_333333));
            }
        }else{//接单
            helper.setText(R.id.tv_price_title,"保全佣金");
            if(!TextUtils.isEmpty(item.getCommissionFix())){
                helper.setText(R.id.tv_money, FormatUtil.getRMB()+item.getCommissionFix());
            }else{
                helper.setText(R.id.tv_money,"--");
            }


            // The member name is handled only in order-taking mode; an empty name hides the view
            // instead of showing "--".
            if(!TextUtils.isEmpty(item.getMemberName())){
                helper.setVisible(R.id.tv_person,true);
                helper.setText(R.id.tv_person,item.getMemberName());
            }else{
                helper.setVisible(R.id.tv_person,false);
            }
            // The six failure, cancelled and authorization-expired descriptions get red, and every
            // other text gets dark grey.
            if(item.getStatusDesc().equals("收车失败")||item.getStatusDesc().equals("收车资料审核失败")||
                    item.getStatusDesc().equals("交车失败")||item.getStatusDesc().equals("交车资料审核失败")||
                    item.getStatusDesc().equals("已取消")||item.getStatusDesc().equals("授权到期")){
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.common_F34E3B));
            }else{
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.common_333333));
            }
        }


    }
}
