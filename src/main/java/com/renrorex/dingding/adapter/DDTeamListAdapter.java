/*
 * Binds a list of team members to dd_item_team_list rows, each row showing only the member's name
 * in tv_name while the rest of the layout stays as inflated.
 */
package com.renrorex.dingding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.libcore.model.DDTeamMemberBean;

import java.util.List;

public class DDTeamListAdapter extends BaseQuickAdapter<DDTeamMemberBean,BaseViewHolder>{


    public DDTeamListAdapter(List<DDTeamMemberBean> data) {
        super(R.layout.dd_item_team_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DDTeamMemberBean item) {
        helper.setText(R.id.tv_name,item.getMemberName());
    }
}
