/*
 * Binds each matched-car history record to a row showing its scan position and its upload time
 * formatted as a date.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.MatchCarBean;

import java.util.List;

public class DDHistoryListAdapter extends BaseQuickAdapter<MatchCarBean.IntelVOS.RowBean,BaseViewHolder> {
    public DDHistoryListAdapter(List<MatchCarBean.IntelVOS.RowBean> data) {
        super(R.layout.dd_item_history_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MatchCarBean.IntelVOS.RowBean bean) {
        // The row's upload timestamp goes straight to TimeUtil.formatDate.
        holder.setText(R.id.tv_position,bean.getScanPosition())
                .setText(R.id.tv_time, TimeUtil.formatDate(bean.getUploadTimeMsec()));
    }
}
