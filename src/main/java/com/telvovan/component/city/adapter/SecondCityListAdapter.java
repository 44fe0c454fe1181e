/*
 * Shows second-level cities as plain name rows and forwards the City of a tapped name to an
 * optional OnCityClickListener.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovan.component.R;
import com.telvovan.http.City;

import java.util.ArrayList;
import java.util.List;

public class SecondCityListAdapter extends BaseAdapter {

    /**
     * The empty default is replaced by the constructor's list, held by reference; that list must
     * not be null, since getCount reads its size.
     */
    private List<City> mCities = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public SecondCityListAdapter(Context mContext, List<City> mCities) {
        this.mContext = mContext;
        this.mCities = mCities;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no holder is kept.
        convertView = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview2, parent, false);
        TextView cityName = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
        final City city = mCities.get(position);
        cityName.setText(city.getName());


        cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after rows are shown still applies;
                // taps before that are ignored.
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city);
                }
            }
        });

        return convertView;
    }
    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);
    }
}
