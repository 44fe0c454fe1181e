/*
 * Binds news-style entries: title, subtitle, an icon loaded by URL through Glide, and the update
 * time formatted by TimeUtil.formatNews. Type 0 uses the regular row layout and type 1 a separate
 * first-item layout. One convert binds both, so both layouts need every id it sets.
 */
package com.renrorex.dingding.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.TitleListBean;

import java.util.List;

public class DDFoundListAdapter extends BaseMultiItemQuickAdapter<TitleListBean.Bean, BaseViewHolder> {
    public DDFoundListAdapter(List<TitleListBean.Bean> data) {
        super(data);
        addItemType(0,R.layout.dd_item_found_list);
        addItemType(1,R.layout.dd_item_found_list_first);
    }

    @Override
    protected void convert(BaseViewHolder holder, TitleListBean.Bean bean) {
        holder.setText(R.id.tv_title, bean.getMainTitle()).setText(R.id.tv_content,bean.getSubTitle());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_title);
        Glide.with(mContext).load(bean.getIconUrl()).into(imageView);
        holder.setText(R.id.tv_time, TimeUtil.formatNews(bean.getUpdateTime()));
    }
}
