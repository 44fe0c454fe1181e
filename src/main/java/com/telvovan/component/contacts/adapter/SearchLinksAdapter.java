/*
 * Binds ContractsBean rows into a list item layout through CommonAdapter. For each row, convert
 * writes the name into R.id.title and the phone into R.id.phone, so the layout passed in must
 * contain both ids.
 */
package com.telvovan.component.contacts.adapter;

import android.content.Context;

import com.telvovan.component.contacts.R;
import com.telvovan.component.contacts.model.ContractsBean;
import com.telvovan.component.contacts.wedght.listview.CommonAdapter;
import com.telvovan.component.contacts.wedght.listview.ViewHolder;

import java.util.List;

public class SearchLinksAdapter extends CommonAdapter<ContractsBean> {
    public SearchLinksAdapter(Context context, int layoutId, List<ContractsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ContractsBean contractsBean, int position) {
        holder.setText(R.id.title, contractsBean.getName());
        holder.setText(R.id.phone, contractsBean.getPhone());
    }

}
