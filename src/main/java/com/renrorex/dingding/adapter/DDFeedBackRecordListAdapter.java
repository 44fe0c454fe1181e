/*
 * Renders an order's feedback log as a list. Each entry shows status, creation time, type, remark,
 * an optional audit reason, an audit-state icon and a horizontal strip of attachment thumbnails.
 * convert rebuilds the strip on each bind by calling addNewView once per attachment URL. Each
 * thumbnail loads through Glide, and a tap on it calls startBigView. That method opens the image
 * in Matisse's SelectedPreviewActivity by packing it as a single selected Item.
 */
package com.renrorex.dingding.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.dingding.R;
import com.telvovan.commonlib.utils.UiUtils;
import com.telvovan.commonlib.utils.extend.TimeUtil;
import com.telvovan.libcore.model.OrderLogBean;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class DDFeedBackRecordListAdapter extends BaseQuickAdapter<OrderLogBean,BaseViewHolder>{

    public DDFeedBackRecordListAdapter(List<OrderLogBean> data) {
        super(R.layout.dd_item_feedback_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderLogBean bean) {

        holder.setText(R.id.tv_status,bean.getStatusDesc())
                .setText(R.id.tv_time, TimeUtil.formatTime2(bean.getCreateTime()))
                .setText(R.id.tv_type,bean.getTypeDesc());
               // Row views are recycled, so an empty remark must clear the text explicitly.
               // Otherwise the previous record's remark would stay visible.
               if(!TextUtils.isEmpty(bean.getRemark())){
                   holder.setText(R.id.tv_content,bean.getRemark());
               }else{
                   holder.setText(R.id.tv_content,"");
               }

               // The reason view is shown only when an audit reason exists and is hidden
               // otherwise. This keeps a recycled row from showing an earlier entry's reason.
               if(!TextUtils.isEmpty(bean.getAuditReason())){
                   holder.setVisible(R.id.tv_reason,true);
                   holder.setText(R.id.tv_reason,bean.getAuditReason());
               }else{
                   holder.setVisible(R.id.tv_reason,false);
               }

        //1-待审核 2-审核成功 3-审核失败
        if(bean.getAuditStatus() ==1 ){
            holder.setImageResource(R.id.iv_review,R.drawable.dd_order_feedback_no_review);
        }else if(bean.getAuditStatus() ==2){
            holder.setImageResource(R.id.iv_review,R.drawable.dd_order_feedback_success);
        }else if(bean.getAuditStatus() ==3){
            holder.setImageResource(R.id.iv_review,R.drawable.dd_order_feedback_failed);
        }

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_pic);


        // Thumbnails are added as child views, so the strip is emptied before re-adding. Without
        // that, a rebound row would pile up images from every earlier bind. A null or empty
        // attachment list also empties the strip and sets it to GONE, so it takes no space.
        if(bean.getFeedbackAttachment() !=null && bean.getFeedbackAttachment().size() >0){
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            for (OrderLogBean.Bean url : bean.getFeedbackAttachment()) {
                linearLayout.addView(addNewView(url.getUrl()));
            }
        }else{
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one 77dp-square, center-cropped thumbnail with a 20dp right gap. The final url is
     * captured by the click listener, so each image opens its own URL.
     */
    private ImageView addNewView(final String url) {
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                UiUtils.dipToPx(mContext, 77), UiUtils.dipToPx(mContext, 77));
        mLayoutParams.rightMargin = UiUtils.dipToPx(mContext, 20);
        imageView.setLayoutParams(mLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startBigView(url);
            }
        });
        return imageView;
    }

    /**
     * Sets Glide as the image engine on the shared SelectionSpec singleton before launching. The
     * URL becomes the content of a one-element selection list. The bundle and extra keys are fixed
     * strings that must match what the preview activity reads.
     */
    private void  startBigView(String  url){
        SelectionSpec.getInstance().imageEngine = new GlideEngine();
        ArrayList<Item> selected = new ArrayList<>();
        Item item =new Item(1, MimeType.PNG.toString(), 0, 0);
        item.content=url;
        selected.add(item);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", selected);
        bundle.putInt("state_collection_type", 1);
        Intent intent = new Intent(mContext, SelectedPreviewActivity.class);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("extra_show_type", "preview");
        mContext.startActivity(intent);
    }
}
