/*
 * Binds each message item to a dd_item_msg_list row: the title, the push time formatted by
 * TimeUtil.formatTime, the content text, and a dot image whose visibility depends on the item's
 * status.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.DDMsgListBean;

import java.util.List;

public class DDMsgListAdapter extends BaseQuickAdapter<DDMsgListBean.Bean,BaseViewHolder>{


    public DDMsgListAdapter(List<DDMsgListBean.Bean> data) {
        super(R.layout.dd_item_msg_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DDMsgListBean.Bean item) {

        // The title id comes from the com.telvovan.mmplib resource class rather than this module's
        // R. iv_point shows only when the status string equals "0", and a null status hides it
        // because equals is called on the literal.
        helper.setText(com.telvovan.mmplib.R.id.tv_title,item.getTitle())
                .setText(R.id.tv_time,TimeUtil.formatTime(item.getPushTime()))
                .setText(R.id.tv_content,item.getContent())
                .setVisible(R.id.iv_point,"0".equals(item.getStatus()));
    }
}
