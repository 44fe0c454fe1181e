/*
 * Feeds title items to an XMarqueeView, showing each item's main title in a dd_item_marqueeview
 * row. Tapping any item opens DDFoundActivity with the adapter's type as the "position" extra, so
 * the type given at construction, not the tapped item, decides what that screen receives.
 */
package com.renrorex.dingding.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.ui.activity.found.DDFoundActivity;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.telvovan.libcore.model.TitleListBean;

import java.util.ArrayList;

public class MarqueeViewAdapter extends XMarqueeViewAdapter<TitleListBean.Bean> {

    private Context mContext;
    private int type;
    public MarqueeViewAdapter(ArrayList<TitleListBean.Bean> mDatas, Context context,int type) {
        super(mDatas);
        this.mContext=context;
        this.type=type;
    }


    @Override
    public View onCreateView(XMarqueeView parent) {
        View inflate=LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_marqueeview,null);
        return inflate;
    }

    @Override
    public void onBindView(View parent, View itemView, final int position) {
        TextView tvMarquee=itemView.findViewById(R.id.tv_marquee);
        tvMarquee.setText(mDatas.get(position).getMainTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the stored context, and every item in this marquee
                // sends the same extra.
                Intent intent=new Intent(mContext, DDFoundActivity.class);
                intent.putExtra("position",type);
                mContext.startActivity(intent);
            }
        });
    }
}
