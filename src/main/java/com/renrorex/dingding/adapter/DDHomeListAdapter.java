/*
 * Binds home-page car entries: the plate number, then either the appearance place or the success
 * time, depending on the entry type. Types 1 to 4 also get a row click. It sends logged-out users
 * to doNewLogin, and otherwise posts a DDMainPositionEvent over EventBus. Types 1 and 2 post
 * position 1, and types 3 and 4 post position 2.
 */
package com.renrorex.dingding.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.event.DDMainPositionEvent;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.HomeCarBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DDHomeListAdapter extends BaseQuickAdapter<HomeCarBean.Bean,BaseViewHolder>{
    private Activity activity;
    public DDHomeListAdapter(List<HomeCarBean.Bean> data, Activity activity) {
        super(R.layout.dd_item_home_list, data);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeCarBean.Bean bean) {

        if(!TextUtils.isEmpty(bean.getPlateNumber())){
            holder.setText(R.id.tv_car,bean.getPlateNumber());
        }else{
            holder.setText(R.id.tv_car,"");
        }

        // Types 1 and 3 show the appearance place. Every other type shows the success time
        // instead, which prints '--' when it is zero or less.
        if(bean.getType() ==1 || bean.getType() ==3){
            if(!TextUtils.isEmpty(bean.getAppearPlace())){
                holder.setText(R.id.tv_position,"出现地："+bean.getAppearPlace());
            }else{
                holder.setText(R.id.tv_position,"出现地：--");
            }
        }else{
            if(bean.getSuccessTime() >0) {
                holder.setText(R.id.tv_position, "成功时间：" + TimeUtil.formatDate(bean.getSuccessTime()));
            }else{
                holder.setText(R.id.tv_position, "成功时间：--");
            }
        }

        // The listener goes on ll_layout, the whole row container. Login is checked at tap time,
        // so after logging in the next tap posts the event without a rebind.
        if(bean.getType() ==1 || bean.getType() ==2){
            holder.setOnClickListener(R.id.ll_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!DDDataManager.Companion.isLogin(mContext)){
                        DDDataManager.Companion.doNewLogin(activity);
                    }else{
                        EventBus.getDefault().post(new DDMainPositionEvent(1));
                    }
                }
            });
        }else if(bean.getType() ==3 || bean.getType() ==4){
            holder.setOnClickListener(R.id.ll_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!DDDataManager.Companion.isLogin(mContext)){
                        DDDataManager.Companion.doNewLogin(activity);
                    }else{
                        EventBus.getDefault().post(new DDMainPositionEvent(2));
                    }
                }
            });
        }
    }
}
