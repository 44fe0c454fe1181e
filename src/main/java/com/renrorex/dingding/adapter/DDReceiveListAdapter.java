/*
 * Shows competing-order items in a multi-type list: type 0 rows use dd_item_receive_list and type
 * 1 rows an empty-state layout that convert leaves alone. A full row carries a tag image by
 * business type, car and plate, status, location, fixed commission, order and compete times, and
 * an action button styled by compete status. Tapping the button checks login through
 * DDDataManager, then the member's collect authorization. An authorized member opens the
 * collect-detail page in a Cordova web view through UIRouter; an unauthorized one gets a dialog
 * leading to DDRecruitActivity, and a logged-out user is sent to login.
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
import com.telvovan.libcore.model.OrderCompeteListVO;
import com.telvovan.ui.dialog.ios.IosDialogBuilder;

import java.util.List;

import org.apache.cordova.FileStorageHelper;

public class DDReceiveListAdapter extends BaseMultiItemQuickAdapter<OrderCompeteListVO.Bean, BaseViewHolder> {

    private Activity activity;
    public DDReceiveListAdapter(List<OrderCompeteListVO.Bean> data, Activity activity) {
        super(data);
        addItemType(0, R.layout.dd_item_receive_list);
        addItemType(1, R.layout.dd_item_platform_order_list_empty);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCompeteListVO.Bean item) {
        if(item.getItemType() ==0){

            // Only business types 3 and 4 set a tag image; any other value leaves the image as the
            // layout or a previous row set it.
            if(item.getBusinessType() ==3){//接单
                helper.setImageResource(R.id.iv_tag, R.drawable.dd_ic_tag_receive);
            }else if(item.getBusinessType() ==4){//找车

                helper.setImageResource(R.id.iv_tag, R.drawable.dd_ic_tag_find_receive);
            }

            helper.setText(R.id.tv_name, item.getCarModel() + "-" + item.getPlateNumber()).
                    setText(R.id.tv_status, item.getStatusDesc());
            if (!TextUtils.isEmpty(item.getAppearPlaceDesc())) {
                helper.setText(R.id.tv_location, item.getAppearPlaceDesc());
            } else {
                helper.setText(R.id.tv_location, "--");
            }

            // With no fixed commission the money view is hidden rather than filled with "--". The
            // visible branch shows it again for recycled rows.
            if(TextUtils.isEmpty(item.getCommissionFix())){
                helper.setVisible(R.id.tv_money, false);
            }else{
                helper.setVisible(R.id.tv_money, true);
                helper.setText(R.id.tv_money, FormatUtil.getRMB() + item.getCommissionFix());
            }

            // Times of zero or less count as missing and show "--".
            if (item.getOrderTime() > 0) {//下单时间
                helper.setText(R.id.tv_time1, TimeUtil.formatDate(item.getOrderTime()));
            } else {
                helper.setText(R.id.tv_time1, "--");
            }
            if (item.getCompeteTime() > 0) {//竞争时间
                helper.setText(R.id.tv_time2, TimeUtil.formatDate(item.getCompeteTime()));
            } else {
                helper.setText(R.id.tv_time2, "--");
            }

            // Compete status 2 gives a red 去抢单 button, and every other status gives a grey 查看
            // button. Both branches set text, colour and background so a recycled row is fully
            // reset.
            if(item.getCompeteStatus() ==2){
                helper.setText(R.id.btn_find, "去抢单");
                helper.setTextColor(R.id.btn_find, ContextCompat.getColor(mContext, R.color.common_F34E3B));
                helper.setBackgroundRes(R.id.btn_find, R.drawable.dd_bg_border_f34e3b_4);
            }else{
                helper.setText(R.id.btn_find, "查看");
                helper.setTextColor(R.id.btn_find, ContextCompat.getColor(mContext, R.color.common_333333));
                helper.setBackgroundRes(R.id.btn_find, R.drawable.dd_bg_border_909090_4);
            }

            helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login and member data are read when the button is tapped, not at bind time,
                    // so a login finished after the list was drawn is seen on the next tap.
                    if(DDDataManager.Companion.isLogin(mContext)){
                        // A collect-auth value of 1 counts as authorized; any other value leads to
                        // the certification dialog.
                        if(DDDataManager.Companion.getMember(mContext).getCollectAuth()==1){
                            Bundle bundle = new Bundle();

                            // The page address is a local file URL built from the HTML storage
                            // folder and the COLLECTDETAIL path. The item's order collect id is
                            // always passed as collectOrderId, and orderCompeteId is added only
                            // when non-empty.
                            if(!TextUtils.isEmpty(item.getOrderCompeteId()))
                                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?collectOrderId=" + item.getOrderCollectId() + "&orderCompeteId=" + item.getOrderCompeteId());
                            else
                                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?collectOrderId=" + item.getOrderCollectId());
                            // The bundle's url is handed to the route registered for the Cordova
                            // web view.
                            UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                        }else {
                            // The dialog is shown on the stored Activity cast to DDBaseActivity,
                            // so an Activity of another type passed to the constructor throws
                            // ClassCastException here.
                            new IosDialogBuilder()
                                    .setTitle("温馨提醒")
                                    .setMessage("请完成收车/找车认证")
                                    .setCommit("去认证")
                                    .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                                    .setCancel("知道了")
                                    .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                                    .setCommitListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.startActivity(new Intent(activity,
                                                    DDRecruitActivity.class));

                                        }
                                    })
                                    .show((DDBaseActivity) activity);
                        }

                    }else{

                        // Login is started with the stored Activity rather than mContext.
                        DDDataManager.Companion.doNewLogin( activity);
                    }
                }
            });
        }
    }

    /**
     * Keeps frontSize leading and endSize trailing characters and stars the rest. str comes back
     * unchanged for negative or too-large sizes. Example: "ABCDEFG", 4, 0 gives "ABCD***".
     */
    private static String getStarString2(String str,int frontSize ,int endSize){
        if(frontSize>=str.length()||frontSize<0){
            return str;
        }
        if(endSize>=str.length()||endSize<0){
            return str;
        }
        if(frontSize+endSize>=str.length()){
            return str;
        }
        String starStr="";
        for(int i=0;i<(str.length()-frontSize-endSize);i++)
            starStr=starStr+"*";
        return str.substring(0,frontSize)+starStr+str.substring(str.length()-endSize,str.length());
    }
}
