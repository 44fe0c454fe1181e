/*
 * Feeds feedback records to an XMarqueeView. Each item inflates dd_item_marqueeview and shows a
 * notice that the car with that plate has had no feedback for over three days. Tapping an item
 * opens the order detail page in the Cordova web view through UIRouter, passing the order collect
 * id and the catcher id as collectOrderId and assignId.
 */
package com.renrorex.dingding.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.telvovan.libcore.model.DDFeedbackModel;
import com.telvovan.libcore.model.HtmlUrl;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.util.ArrayList;

public class MarqueeFeedbackViewAdapter extends XMarqueeViewAdapter<DDFeedbackModel> {

    private Context mContext;
    private int type;
    public MarqueeFeedbackViewAdapter(ArrayList<DDFeedbackModel> mDatas, Context context, int type) {
        super(mDatas);
        this.mContext=context;
        this.type=type;
    }


    @Override
    public View onCreateView(XMarqueeView parent) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // to the returned view.
        View inflate=LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_marqueeview,null);
        return inflate;
    }

    @Override
    public void onBindView(View parent, View itemView, final int position) {
        TextView tvMarquee=itemView.findViewById(R.id.tv_marquee);
        tvMarquee.setText("车辆"+mDatas.get(position).getPlateNumber()+"距上次反馈已超过3天,请及时处理");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The record is fetched by the captured position when tapped, so it reads whatever
                // mDatas holds at that index then. This FileStorageHelper comes from the update
                // library, not the Cordova package.
                bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(mContext) + HtmlUrl.ORDERDETAIL + "?collectOrderId=" + mDatas.get(position).getOrderCollectId()+"&assignId="+mDatas.get(position).getCatcherId());
                UIRouter.getInstance().openUri(mContext, "Telvovan://app/cordovaWebview", bundle);

            }
        });
    }
}
