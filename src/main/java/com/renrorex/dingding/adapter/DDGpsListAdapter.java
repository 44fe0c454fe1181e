/*
 * Binds GPS device rows: the equipment name, the IMEI underlined along its full length, and two
 * icons chosen by equipment status and type.
 */
package com.renrorex.dingding.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.libcore.model.DDGpsListBean;

import java.util.List;

public class DDGpsListAdapter extends BaseQuickAdapter<DDGpsListBean,BaseViewHolder>{
    public DDGpsListAdapter(List<DDGpsListBean> data) {
        super(R.layout.dd_item_gps_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DDGpsListBean bean) {
        if(!TextUtils.isEmpty(bean.getEquipmentName())){
            holder.setText(R.id.tv_name,bean.getEquipmentName());
        }else{
            holder.setText(R.id.tv_name,"");
        }
        // The span runs from index 0 to the key's length, so the whole IMEI is underlined. An
        // empty IMEI leaves the view unchanged.
        if(!TextUtils.isEmpty(bean.getImei())){
            String key = bean.getImei();
            SpannableString spannableString = new SpannableString(key);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, key.length(), 0);
            holder.setText(R.id.tv_imei, spannableString);
        }

        // Status "1" picks the colored icons and the yellow title oval. Any other status,
        // including null, picks the grey ones. Within each branch, type "1" and "0" choose between
        // two icons, and any other type leaves the online icon as it was. Putting the constant
        // first in equals sends null fields to the else path rather than throwing.
        if("1".equals(bean.getEquipmentStatus())){
            if("1".equals(bean.getEquipmentType())){
                holder.setImageResource(R.id.iv_online,R.drawable.dd_ic_offline_color);
            }else if("0".equals(bean.getEquipmentType())){
                holder.setImageResource(R.id.iv_online,R.drawable.dd_ic_online_color);
            }
            holder.setImageResource(R.id.iv_title,R.drawable.dd_bg_oval_ffd44a);
        }else{
            if("1".equals(bean.getEquipmentType())){
                holder.setImageResource(R.id.iv_online,R.drawable.dd_ic_offline_gray);
            }else if("0".equals(bean.getEquipmentType())){
                holder.setImageResource(R.id.iv_online,R.drawable.dd_ic_online_gray);
            }
            holder.setImageResource(R.id.iv_title,R.drawable.dd_bg_oval_e6e6e6);
        }
    }
}
