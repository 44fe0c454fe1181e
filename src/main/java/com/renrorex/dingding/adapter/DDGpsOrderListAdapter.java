/*
 * Binds GPS order rows into the clue list layout. Each row shows model and plate joined by a
 * hyphen, the creation date and the order status description.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.DDPasteGpsBean;

import java.util.List;

public class DDGpsOrderListAdapter extends BaseQuickAdapter<DDPasteGpsBean.Bean,BaseViewHolder>{
    public DDGpsOrderListAdapter(List<DDPasteGpsBean.Bean> data) {
        super(R.layout.dd_item_clue_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DDPasteGpsBean.Bean bean) {
        // Example: model X5 and plate A12345 display as X5-A12345.
        holder.setText(R.id.tv_name,bean.getCarModel()+"-"+bean.getPlateNumber())
                .setText(R.id.tv_time, TimeUtil.formatDate(bean.getCreateTime()))
                .setText(R.id.tv_status,bean.getGpsOrderStatusDesc());
    }
}
