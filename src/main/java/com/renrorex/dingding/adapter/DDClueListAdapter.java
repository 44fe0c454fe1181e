/*
 * Binds each clue record to a row showing the car model and plate joined by a hyphen, the
 * formatted upload time, and the intelligence status name.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.ClueListBean;

import java.util.List;

/**
 * used for 情报人
 */
public class DDClueListAdapter extends BaseQuickAdapter<ClueListBean.Bean,BaseViewHolder> {

    public DDClueListAdapter(List<ClueListBean.Bean> data) {
        super(R.layout.dd_item_clue_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClueListBean.Bean item) {
        // Model "X5" with plate "A123" shows as "X5-A123".
        helper.setText(R.id.tv_name,item.getCarModel() + "-" + item.getPlateNumber())
                .setText(R.id.tv_time, TimeUtil.formatDate(item.getUploadTime()))
                .setText(R.id.tv_care,item.getIntelligenceStatusName());
    }
}
