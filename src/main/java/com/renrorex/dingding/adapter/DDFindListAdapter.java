/*
 * Lists vehicle seek orders using two row types: 0 is a full order card, and 1 is an empty-state
 * layout that convert leaves as inflated. A card shows a tag icon for seek type 2 or 4, model and
 * plate, status, and appearance place and date with '--' fallbacks. Seek and commission amounts
 * appear only when present. Tapping the action button first checks login, then seek permission. It
 * then opens the order's local HTML detail page in a web view through UIRouter, or offers
 * certification instead.
 */
package com.renrorex.dingding.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.commonlib.utils.extend.FormatUtil;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.base.DDBaseActivity;
import com.telvovan.libcore.model.HtmlUrl;
import com.telvovan.libcore.model.OrderSeekClientVO;
import com.telvovan.ui.dialog.ios.IosDialogBuilder;

import java.util.List;

import org.apache.cordova.FileStorageHelper;

public class DDFindListAdapter extends BaseMultiItemQuickAdapter<OrderSeekClientVO.Bean,BaseViewHolder> {
    /**
     * Held besides mContext because the login call and the dialog need an Activity. The dialog
     * casts it to DDBaseActivity, so callers must pass that subtype.
     */
    private Activity activity;
    /**
     * Maps item type 0 to the card layout and 1 to the empty layout. Each bean's getItemType picks
     * its layout.
     */
    public DDFindListAdapter(List<OrderSeekClientVO.Bean> data,Activity activity) {
        super(data);
        addItemType(0, R.layout.dd_item_find_list);
        addItemType(1,R.layout.dd_item_platform_order_list_empty);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderSeekClientVO.Bean item) {

        if(item.getItemType() ==0){
            if(item.getOrderSeekType() ==2){
                holder.setImageResource(R.id.iv_type,R.drawable.dd_ic_tag_find);
            }else if(item.getOrderSeekType() ==4){
                holder.setImageResource(R.id.iv_type,R.drawable.dd_ic_tag_find_receive);
            }
            holder.setText(R.id.tv_name,item.getCarModel()+"-"+item.getPlateNumber());
            holder.setText(R.id.tv_status,item.getStatusDesc());
            if(!TextUtils.isEmpty(item.getAppearPlace())){
                holder.setText(R.id.tv_location,item.getAppearPlace());
            }else{
                holder.setText(R.id.tv_location,"--");
            }
            // An appear time of zero or less counts as unknown and shows '--'.
            if(item.getAppearTime() >0) {
                holder.setText(R.id.tv_time, TimeUtil.formatDate(item.getAppearTime()));
            }else{
                holder.setText(R.id.tv_time,"--");
            }

            // Each amount row is hidden when its string is null or empty. Otherwise it shows the
            // currency symbol followed by the raw string, with no further formatting.
            if(TextUtils.isEmpty(item.getSeekAmt())){
                holder.setVisible(R.id.ll_find_money,false);
            }else{
                holder.setVisible(R.id.ll_find_money,true);
                holder.setText(R.id.tv_find_money,FormatUtil.getRMB()+item.getSeekAmt());
            }

            if(TextUtils.isEmpty(item.getCommissionAmt())){
                holder.setVisible(R.id.ll_find_receive_money,false);
            }else{
                holder.setVisible(R.id.ll_find_receive_money,true);
                holder.setText(R.id.tv_find_receive_money,FormatUtil.getRMB()+item.getCommissionAmt());
            }

            // Status 1 gets one label in red text with a red border. Every other status gets a
            // second label in grey. Text, color and background are all reset so recycled buttons
            // match their status.
            if(item.getStatus() ==1){
                holder.setText(R.id.btn_find,"去找车");
                holder.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_F34E3B));
                holder.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_f34e3b_4);
            }else{
                holder.setText(R.id.btn_find,"查看");
                holder.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_333333));
                holder.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_909090_4);
            }

            holder.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest tap only calls doNewLogin with the activity. Login is checked at tap
                    // time, so no rebind is needed after logging in.
                    if(!DDDataManager.Companion.isLogin(mContext)){
                        DDDataManager.Companion.doNewLogin(activity);
                    }else{

                        // The detail page opens only when getSeekAuth equals 1. Any other value
                        // shows the certification dialog.
                        if(DDDataManager.Companion.getMember(mContext).getSeekAuth() ==1){
                            Bundle bundle = new Bundle();
                            // Builds a file URL from the HTML storage path, the seek-detail page,
                            // and the seek id and catcher id as query parameters. For example, ids
                            // 12 and 34 end in ?orderSeekId=12&orderSeekCatcherId=34.
                            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.SEEKDETAIL +"?orderSeekId="+item.getOrderSeekId()+"&orderSeekCatcherId="+item.getOrderSeekCatcherId());
                            UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                        }else{
                            new IosDialogBuilder().setTitle("温馨提醒").setMessage("请完成收车/找车认证").setCommit("去认证").setCommitColor(ContextCompat.getColor(mContext,R.color.common_fda700))
                                    .setCancel("知道了").setCancelColor(ContextCompat.getColor(mContext,R.color.common_999999))
                                    .setCommitListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The commit button starts DDRecruitActivity from the
                                            // adapter's activity.
                                            activity.startActivity(new Intent(activity, DDRecruitActivity.class));
                                        }
                                    }).show((DDBaseActivity) activity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps prefixLength leading and suffexLength trailing characters and puts one asterisk for
     * each hidden character between them. If either length is negative or not below the source
     * length, or their sum reaches that length, source is returned unchanged. Example:
     * "13812345678" with 3 and 4 gives 11-3-4 = 4 stars, "138****5678". A null source throws on
     * the first length call.
     */
    private static String getStarString2(String source, int prefixLength, int suffexLength) {
        if (prefixLength < source.length() && prefixLength >= 0) {
            if (suffexLength < source.length() && suffexLength >= 0) {
                int len = source.length();
                if ((prefixLength + suffexLength) >= source.length()) {
                    return source;
                } else {
                    String prefix = source.substring(0, prefixLength);
                    String suffix = source.substring(len - suffexLength, len);
                    String stars = "";
                    for (int i = 0; i < source.length() - prefixLength - suffexLength; i++) {
                        stars += "*";
                    }
                    return prefix + stars + suffix;
                }
            } else {
                return source;
            }
        } else {
            return source;
        }
    }
}
