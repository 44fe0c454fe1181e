/*
 * Supplies a minimal AMap info window showing only the marker's title as an address. getInfoWindow
 * copies the title in initData. initView then inflates a fresh layout and sets the title as its
 * text.
 */
package com.renrorex.dingding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.renrorex.dingding.DDApplication;
import com.renrorex.dingding.R;

public class DDInfoWindowAdapter2 implements  AMap.InfoWindowAdapter {
    private Context mContext = DDApplication.getInstance().getBaseContext();
    private String address;
    private TextView tv_address;

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        return initView();
    }

    private void initData(Marker marker) {
        address=marker.getTitle();
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dd_amap_infowindow2, null);
        // The address text goes into the layout view with id tv_position.
        tv_address=view.findViewById(R.id.tv_position);
        tv_address.setText(address);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
