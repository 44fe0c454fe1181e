/*
 * Renders platform orders in a multi-type list. Item type 0 uses the full row, and type 1 uses an
 * empty-state layout that convert leaves untouched. Full rows show the car model with a plate
 * whose last three characters are starred, plus the preview commission, the status name, a time
 * and the last region, each falling back to "--". The public areaType string, set by the caller
 * before binding, picks the time: "2" shows the creation time, and anything else, including null,
 * shows the last region time.
 */
package com.renrorex.dingding.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.OrderPlatListBean;

import java.util.List;

/**
 * 平台单
 */

public class DDPlatformOrderListAdapter extends BaseMultiItemQuickAdapter<OrderPlatListBean.PlatOrderVOPage.Bean, BaseViewHolder> {


    public DDPlatformOrderListAdapter(List<OrderPlatListBean.PlatOrderVOPage.Bean> data) {
        super(data);
        // Each item's getItemType must return 0 or 1 to match a registered layout.
        addItemType(0, R.layout.dd_item_platform_order_list);
        addItemType(1, R.layout.dd_item_platform_order_list_empty);
    }

    public String areaType;

    @Override
    protected void convert(BaseViewHolder helper, OrderPlatListBean.PlatOrderVOPage.Bean item) {
        if (item.getItemType() == 0) {
            // Keeps all but the last three plate characters: a 7-character plate passes frontSize
            // 4 and endSize 0, giving the first four characters plus "***". A plate shorter than
            // three characters gives a negative frontSize and comes back unmasked; a null plate
            // throws.
            helper.setText(R.id.tv_name, item.getCarModel() + "-" + getStarString2(item.getPlateNumber(), item.getPlateNumber().length() - 3, 0));
            // Colours are set on every bind so recycled rows don't keep another item's colours.
            helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.common_FF5656));
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.common_333333));
            helper.setTextColor(R.id.tv_price_title, ContextCompat.getColor(mContext, R.color.common_333333));
            if (!TextUtils.isEmpty(item.getPreCommissionView())) {
                helper.setText(R.id.tv_money, item.getPreCommissionView());
            } else {
                helper.setText(R.id.tv_money, "--");
            }
            if (!TextUtils.isEmpty(item.getOrderStatusName())) {
                helper.setText(R.id.tv_status, item.getOrderStatusName());
            } else {
                helper.setText(R.id.tv_status, "--");
            }
            if ("2".equals(areaType)) {
                helper.setText(R.id.tv_time_type, "债权发布时间");
                if (item.getCreateTime() > 0) {
                    helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getCreateTime()));
                } else {
                    helper.setText(R.id.tv_time, "--");
                }
            } else {
                helper.setText(R.id.tv_time_type, "最近出现时间");
                if (item.getLastRegionTime() > 0) {
                    helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getLastRegionTime()));
                } else {
                    helper.setText(R.id.tv_time, "--");
                }
            }
            if (!TextUtils.isEmpty(item.getLastRegion())) {
                helper.setText(R.id.tv_location, item.getLastRegion());
            } else {
                helper.setText(R.id.tv_location, "--");
            }
        }
    }

    /**
     * Replaces the middle of str with one asterisk per hidden character, keeping frontSize leading
     * and endSize trailing characters. str comes back unchanged when either size is negative or
     * not below the length, or when the two sizes together reach the length. Example: "ABCDEF", 2,
     * 1 gives "AB***F".
     */
    private static String getStarString2(String str, int frontSize, int endSize) {
        if (frontSize >= str.length() || frontSize < 0) {
            return str;
        }
        if (endSize >= str.length() || endSize < 0) {
            return str;
        }
        if (frontSize + endSize >= str.length()) {
            return str;
        }
        String starStr = "";
        for (int i = 0; i < (str.length() - frontSize - endSize); i++) {
            starStr = starStr + "*";
        }
        return str.substring(0, frontSize) + starStr + str.substring(str.length() - endSize, str.length());
    }
}
