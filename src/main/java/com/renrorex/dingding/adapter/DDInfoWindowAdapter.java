/*
 * Supplies a custom AMap info window for a device marker. getInfoWindow calls initData to copy the
 * marker's position, snippet and title into fields. initView then inflates a fresh layout, fills
 * it from those fields and returns it. The title packs name, online type, signal time and speed as
 * comma-separated fields, and the snippet shows as the location. A tap on the play label posts
 * DDAmapPlayEvent on EventBus.
 */
package com.renrorex.dingding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.renrorex.dingding.DDApplication;
import com.renrorex.dingding.R;
import com.renrorex.dingding.model.event.DDAmapPlayEvent;
import com.telvovan.commonlib.utils.extend.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class DDInfoWindowAdapter implements  AMap.InfoWindowAdapter,View.OnClickListener {
    /**
     * Taken from the application, so inflating the window needs no activity reference.
     */
    private Context mContext = DDApplication.getInstance().getBaseContext();
    private String snippet;
    private String agentName;
    private LatLng latLng;
    private TextView tv_name;
    private TextView tv_signal;
    private TextView tv_v;
    private TextView tv_location;
    private TextView tv_play;
    private ImageView iv_online;

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        return initView();
    }

    /**
     * Must run before initView, which reads these fields. getInfoWindow fixes that order.
     */
    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName=marker.getTitle();
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dd_amap_infowindow, null);
        tv_name=view.findViewById(R.id.tv_name);
        iv_online=view.findViewById(R.id.iv_online);
        tv_signal=view.findViewById(R.id.tv_signal);
        tv_v=view.findViewById(R.id.tv_v);
        tv_location=view.findViewById(R.id.tv_location);
        tv_play=view.findViewById(R.id.tv_play);
        tv_play.setOnClickListener(this);

        // title format: name,type,signal time,speed
        String array[]=  agentName.split(",");
        // The title must hold at least four comma-separated fields, for example "Truck
        // A,0,<millis>,60". String.split drops trailing empty fields, so a title ending in empty
        // fields gives a shorter array, and the later indexes throw.
        tv_name.setText(array[0]);

        if("1".equals(array[1])){
            iv_online.setImageResource(R.drawable.dd_ic_offline_color);
        }else if("0".equals(array[1])){
            iv_online.setImageResource(R.drawable.dd_ic_online_color);
        }

        // This field must parse as a long for TimeUtil.formatTime. A non-numeric value throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(array[2])){
            tv_signal.setText(TimeUtil.formatTime(Long.parseLong(array[2])));
        }

        if(!TextUtils.isEmpty(array[3])){
            tv_v.setText(array[3]);
        }

        tv_location.setText(snippet);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The id check limits the event to taps on the play label.
        if(v.getId() ==R.id.tv_play){
            EventBus.getDefault().post(new DDAmapPlayEvent());
        }
    }
}
