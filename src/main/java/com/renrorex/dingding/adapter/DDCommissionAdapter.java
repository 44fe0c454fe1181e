/*
 * Binds each commission record to one row of the commission list layout. The currency symbol and
 * the formatted settled amount go into two separate views.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.FormatUtil;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.DDCommissionBean;

import java.util.List;

public class DDCommissionAdapter extends BaseQuickAdapter<DDCommissionBean.Bean,BaseViewHolder>{
    public DDCommissionAdapter(List<DDCommissionBean.Bean> data) {
        super(R.layout.dd_item_commission_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DDCommissionBean.Bean bean) {
        // Each of the four views is set on every bind, so a recycled row keeps no text from an
        // earlier record.
        holder.setText(R.id.tv_name,bean.getCarModel())
                .setText(R.id.tv_time, TimeUtil.formatTime(bean.getSettledTimeStamp()))
                .setText(R.id.tv_rmb, FormatUtil.getRMB())
                .setText(R.id.tv_money,FormatUtil.formatMoney((bean.getSettledAmt())));
    }
}
