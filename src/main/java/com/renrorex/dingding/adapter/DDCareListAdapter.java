/*
 * Binds each followed vehicle to a list row and wires its two buttons. The car business type picks
 * the tag icon. The business type chooses the button label and style, the four caption texts,
 * which fields fill the four value views, and which local HTML page the button opens through the
 * router's cordovaWebview route. The unfollow button asks for confirmation, calls the data
 * manager, and on success posts a CareListEvent on the default EventBus. Type 2 and every value
 * other than 1 and 3 are drawn identically.
 */
package com.renrorex.dingding.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.renrorex.dingding.model.DDDataManager;
import com.renrorex.dingding.model.event.CareListEvent;
import com.renrorex.dingding.ui.activity.care.DDCareActivity;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.commonlib.utils.ToastUtil;
import com.telvovan.commonlib.utils.extend.FormatUtil;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.AttentionListBean;
import com.telvovan.libcore.model.HtmlUrl;
import com.telvovan.libcore.net.base.DDBaseSubscriber;
import com.telvovan.ui.dialog.ios.IosDialogBuilder;

import java.util.List;

import org.apache.cordova.FileStorageHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * used for 关注页面列表
 */
public class DDCareListAdapter extends BaseQuickAdapter<AttentionListBean.Bean,BaseViewHolder> {

    public DDCareListAdapter(List<AttentionListBean.Bean> data) {
        super(R.layout.dd_item_care_list,data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AttentionListBean.Bean item) {
        // Only car business types 2, 4 and 3 set the tag drawable here, each with its own image.
        if (item.getCarBusinessType() == 2){
            helper.setImageResource(R.id.iv_tag,R.drawable.dd_ic_tag_find);
        }else if (item.getCarBusinessType() == 4){
            helper.setImageResource(R.id.iv_tag,R.drawable.dd_ic_tag_find_receive);
        }else if (item.getCarBusinessType() == 3){
                helper.setImageResource(R.id.iv_tag,R.drawable.dd_ic_tag_receive);
        }
        // The title joins model and plate with a hyphen, so model "A6" with plate "B12345" gives
        // "A6-B12345".
        helper.setText(R.id.tv_name,item.getCarModel() + "-" + item.getPlateNumber())
                .setText(R.id.tv_care,item.getStatusDesc());
        // A fresh listener is attached on every bind, so a recycled row's button always acts on
        // the item now bound to it, captured through the final parameter.
        helper.setOnClickListener(R.id.btn_unCare, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on mContext cast to DDCareActivity, so the adapter's context
                // must be that activity; any other context throws ClassCastException when the
                // button is tapped.
                new IosDialogBuilder()
                        .setTitle("温馨提醒")
                        .setMessage("确认取消关注")
                        .setCommit("确认")
                        .setCommitColor(ContextCompat.getColor(mContext,R.color.common_fda700))
                        .setCancel("取消")
                        .setCancelColor(ContextCompat.getColor(mContext,R.color.common_999999))
                        .setCommitListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only when the confirm button is pressed. The request is
                                // sent with the row's attention id, not its business id.
                                DDDataManager.Companion.Instance(mContext)
                                        .cancelPay(item.getAttentionId())
                                        .subscribe(new DDBaseSubscriber<String>(mContext) {
                                            @Override
                                            public void onSuccess(String s) {
                                                // The row is not removed here; the list changes only
                                                // through whatever handles CareListEvent.
                                                EventBus.getDefault().post(new CareListEvent());
                                            }

                                            @Override
                                            public void onFail(int code, String msg) {
                                                // On failure the returned message is shown as a
                                                // toast and the list stays as it is.
                                                ToastUtil.showMsg(msg);
                                            }
                                        });
                            }
                        })
                        .show((DDCareActivity) mContext);
            }
        });

        // Business type 1 links to the seek detail page keyed by orderSeekId. Status 1 gets the
        // f34e3b-bordered action style, and any other status gets the 909090-bordered style.
        if (item.getBusinessType() == 1){
            if (item.getStatus() == 1){
                helper.setText(R.id.btn_find,"去找车");
                helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_f34e3b_4);
                helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_F34E3B));
                helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The page path is the local HTML file location plus the seek page, with
                        // the business id appended unchecked, so an empty id yields a URL ending
                        // in "?orderSeekId=".
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.SEEKDETAIL + "?orderSeekId=" + item.getBusinessId());
                        // Every button in this adapter passes the page address to the
                        // cordovaWebview route under the bundle key "url".
                        UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                    }
                });
            }else {
                // Same destination as the status 1 branch; only the label, background and text
                // color differ.
                helper.setText(R.id.btn_find,"查看");
                helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_909090_4);
                helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_333333));
                helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.SEEKDETAIL + "?orderSeekId=" + item.getBusinessId());
                        UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                    }
                });
            }
            // Within type 1, the second money block shows only when the car business type is 4.
            if (item.getCarBusinessType() == 4){
                helper.setVisible(R.id.ll_find_receive_money,true);
            }else {
                helper.setVisible(R.id.ll_find_receive_money,false);
            }
            // Captions are rewritten on every bind because the other types reuse tv_1 to tv_4 for
            // different fields.
            helper.setText(R.id.tv_1,"最新出现地点");
            helper.setText(R.id.tv_2,"最近出现时间");
            helper.setText(R.id.tv_3,"找车预估佣金");
            helper.setText(R.id.tv_4,"保全预估佣金");
            // Every value falls back to "--": strings when null or empty by TextUtils.isEmpty, and
            // times when not greater than zero.
            if (!TextUtils.isEmpty(item.getAppearPlace())){
                helper.setText(R.id.tv_location, item.getAppearPlace());
            }else {
                helper.setText(R.id.tv_location, "--");
            }
            // An appearTime of 0 or below prints "--"; any positive value goes through
            // TimeUtil.formatDate.
            if (item.getAppearTime() > 0){
                helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getAppearTime()));
            }else {
                helper.setText(R.id.tv_time, "--");
            }
            // Amounts get the FormatUtil.getRMB() prefix, so a seekAmt of "500" shows as that
            // prefix followed by "500".
            if (!TextUtils.isEmpty(item.getSeekAmt())){
                helper.setText(R.id.tv_find_money, FormatUtil.getRMB() + item.getSeekAmt());
            }else {
                helper.setText(R.id.tv_find_money, "--");
            }
            if (!TextUtils.isEmpty(item.getCommissionAmt())){
                helper.setText(R.id.tv_find_receive_money, FormatUtil.getRMB() + item.getCommissionAmt());
            }else {
                helper.setText(R.id.tv_find_receive_money, "--");
            }
        }else if (item.getBusinessType() == 3){
            // Business type 3 keys the collect detail page by orderCompeteId. An
            // orderCompeteStatus of 1 gets the highlighted action, and anything else gets the
            // 909090-bordered one.
            if (item.getOrderCompeteStatus() == 1){
                helper.setText(R.id.btn_find,"去抢单");
                helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_f34e3b_4);
                helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_F34E3B));
                helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Unlike type 1, an empty business id drops the query string and opens the
                        // bare collect detail page.
                        if (!TextUtils.isEmpty(item.getBusinessId())) {
                            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?orderCompeteId=" + item.getBusinessId());
                        } else {
                            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL);
                        }
                        // Both status branches of type 3 build the same URL; only the label and
                        // colors differ.
                        UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                    }
                });
            }else {
                helper.setText(R.id.btn_find,"查看");
                helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_909090_4);
                helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_333333));
                helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(item.getBusinessId())) {
                            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?orderCompeteId=" + item.getBusinessId());
                        } else {
                            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL);
                        }
                        UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                    }
                });
            }
            // Every type other than 1 always shows the second money block, which here carries the
            // fixed commission.
            helper.setVisible(R.id.ll_find_receive_money,true);
            helper.setText(R.id.tv_1,"车辆所在地");
            helper.setText(R.id.tv_2,"派单时间");
            // In this branch tv_find_money holds the formatted publish time, not an amount, to
            // match the tv_3 caption.
            helper.setText(R.id.tv_3,"发布时间");
            helper.setText(R.id.tv_4,"保全佣金");
            if (!TextUtils.isEmpty(item.getAppearPlace())){
                helper.setText(R.id.tv_location, item.getAppearPlace());
            }else {
                helper.setText(R.id.tv_location, "--");
            }
            // Dispatch and publish times of 0 or below print "--".
            if (item.getDispatchTime() > 0){
                helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getDispatchTime()));
            }else {
                helper.setText(R.id.tv_time, "--");
            }
            if (item.getPublishTime() > 0){
                helper.setText(R.id.tv_find_money, TimeUtil.formatDate(item.getPublishTime()));
            }else {
                helper.setText(R.id.tv_find_money, "--");
            }
            // commissionFix, not commissionAmt, fills the commission view for types 2 and 3 and
            // for the fallback branch.
            if (!TextUtils.isEmpty(item.getCommissionFix())){
                helper.setText(R.id.tv_find_receive_money, FormatUtil.getRMB() + item.getCommissionFix());
            }else {
                helper.setText(R.id.tv_find_receive_money, "--");
            }
        }else if (item.getBusinessType() == 2){
            // Business type 2 has a single 909090-bordered action whatever the status.
            helper.setText(R.id.btn_find,"查看");
            helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_909090_4);
            helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_333333));
            helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(item.getBusinessId())){
                        // The id goes into collectOrderId with an empty orderCompeteId after it,
                        // so id "88" ends the URL with "?collectOrderId=88&orderCompeteId=".
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?collectOrderId=" + item.getBusinessId() + "&orderCompeteId=");
                    }else {
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL);
                    }
                    UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                }
            });
            helper.setVisible(R.id.ll_find_receive_money,true);
            helper.setText(R.id.tv_1,"车辆所在地");
            helper.setText(R.id.tv_2,"派单时间");
            helper.setText(R.id.tv_3,"发布时间");
            helper.setText(R.id.tv_4,"保全佣金");
            if (!TextUtils.isEmpty(item.getAppearPlace())){
                helper.setText(R.id.tv_location, item.getAppearPlace());
            }else {
                helper.setText(R.id.tv_location, "--");
            }
            if (item.getDispatchTime() > 0){
                helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getDispatchTime()));
            }else {
                helper.setText(R.id.tv_time, "--");
            }
            if (item.getPublishTime() > 0){
                helper.setText(R.id.tv_find_money, TimeUtil.formatDate(item.getPublishTime()));
            }else {
                helper.setText(R.id.tv_find_money, "--");
            }
            if (!TextUtils.isEmpty(item.getCommissionFix())){
                helper.setText(R.id.tv_find_receive_money, FormatUtil.getRMB() + item.getCommissionFix());
            }else {
                helper.setText(R.id.tv_find_receive_money, "--");
            }
        }else {
            // Any business type other than 1, 2 or 3, including 0, renders exactly like type 2.
            helper.setText(R.id.btn_find,"查看");
            helper.setBackgroundRes(R.id.btn_find,R.drawable.dd_bg_border_909090_4);
            helper.setTextColor(R.id.btn_find,ContextCompat.getColor(mContext,R.color.common_333333));
            helper.setOnClickListener(R.id.btn_find, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(item.getBusinessId())){
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL + "?collectOrderId=" + item.getBusinessId() + "&orderCompeteId=");
                    }else {
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.COLLECTDETAIL);
                    }
                    UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);
                }
            });
            helper.setVisible(R.id.ll_find_receive_money,true);
            helper.setText(R.id.tv_1,"车辆所在地");
            helper.setText(R.id.tv_2,"派单时间");
            helper.setText(R.id.tv_3,"发布时间");
            helper.setText(R.id.tv_4,"保全佣金");
            // The fields and fallbacks here match the type 2 branch line for line, so a change to
            // one usually needs the same change in the other.
            if (!TextUtils.isEmpty(item.getAppearPlace())){
                helper.setText(R.id.tv_location, item.getAppearPlace());
            }else {
                helper.setText(R.id.tv_location, "--");
            }
            if (item.getDispatchTime() > 0){
                helper.setText(R.id.tv_time, TimeUtil.formatDate(item.getDispatchTime()));
            }else {
                helper.setText(R.id.tv_time, "--");
            }
            if (item.getPublishTime() > 0){
                helper.setText(R.id.tv_find_money, TimeUtil.formatDate(item.getPublishTime()));
            }else {
                helper.setText(R.id.tv_find_money, "--");
            }
            if (!TextUtils.isEmpty(item.getCommissionFix())){
                helper.setText(R.id.tv_find_receive_money, FormatUtil.getRMB() + item.getCommissionFix());
            }else {
                helper.setText(R.id.tv_find_receive_money, "--");
            }
        }

    }
}
