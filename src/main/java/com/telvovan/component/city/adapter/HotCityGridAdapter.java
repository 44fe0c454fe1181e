/*
 * Adapter for a GridView of hot cities that shows each name with "市" removed and, in multiple
 * mode, colours checked cities. The first getView call with an empty heights list sets the cell
 * width, then measures the longest name of each row to get one height per row. Later calls give
 * each cell its row's height once the grid has a height. A pre-draw listener on each cell resizes
 * the GridView to the sum of those row heights, so the grid is not scrolled or clipped.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvovan.component.R;
import com.telvovan.http.City;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotCityGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> mCities;
    /**
     * One measured height per grid row, where row = position / numColumns. It is filled only by a
     * getView call that finds it empty.
     */
    List<Integer> heights = new ArrayList<>();

    private boolean isMultiple;
    private GridView mGv;

    public HotCityGridAdapter(GridView gv, Context context, List<City> list, boolean isMultiple) {
        mContext = context;
        mCities = list;
        // Sorts the caller's list in place, so the caller sees the new order; City must be
        // Comparable.
        Collections.sort(mCities);
        this.isMultiple=isMultiple;
        mGv = gv;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int i) {
        // Indexes the list directly, so an out-of-range index throws instead of returning null.
        return mCities == null ? null : mCities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.wd_bigdata_cp_item_hot_city_gridview, parent, false);
            holder = new HotCityViewHolder();
            holder.name = (TextView) v.findViewById(R.id.tv_hot_city_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (HotCityViewHolder) v.getTag();
        }
        // Assumes mCities is non-null, unlike getCount and getItem.
        holder.name.setText(mCities.get(position).getName().replace("市", ""));

        if (isMultiple){
            holder.name.setTextColor(mCities.get(position).isCheck() ? ContextCompat.getColor(mContext,R.color.wd_bigdata_main_color) : ContextCompat.getColor(mContext,R.color.wd_bigdata_text_black));
        }

        final TextView tv = holder.name;

        // Once heights has an entry for every row, this sizes the grid to the sum of the row
        // heights plus its spacing and padding. Returning true lets the current frame draw.
        tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                tv.getViewTreeObserver().removeOnPreDrawListener(this);
                Log.i("===getview===", "  tv.heigh=" + tv.getHeight());
                // Example: 10 cities in 4 columns give ceil(2.5) = 3 rows, so the vertical spacing
                // is counted 2 times.
                int row = (int) Math.ceil(getCount() * 1.0F / mGv.getNumColumns());
                int heightx = mGv.getPaddingTop() + mGv.getPaddingBottom() + mGv.getVerticalSpacing() * (row - 1);
                for (Integer h : heights) {
                    heightx += h;
                }
                // Resizes only when every row has a height and the size actually differs. This
                // avoids re-laying out the grid on every frame.
                if (heights.size() >= row && mGv.getHeight() != heightx) {
                    ViewGroup.LayoutParams lp = mGv.getLayoutParams();
                    lp.height = heightx;
                    mGv.setLayoutParams(lp);
                }
                return true;
            }
        });
        //设置宽度和高度 高度设置为相邻子项的最高值
        if (heights.size() == 0) {
            int tvwidth = 0;
            int flag = Build.VERSION.SDK_INT;
            // GridView.getColumnWidth exists only from API 16; below that, the column width is
            // worked out from the grid width, padding and spacing.
            if (flag >= 16) {
                //16以上版本：直接设置textview的宽度
                holder.name.setWidth(mGv.getColumnWidth());
                Log.i("===getview===", "columeWidth= " + mGv.getColumnWidth());
            } else {
                //15以下版本：需要处理一下textview的margin 和 gridview的水平间距
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                int leftMargin = lp.leftMargin;
                int rightMargin = lp.rightMargin;
                //计算有多少间隙
                int gaps = mGv.getNumColumns() > 1 ? mGv.getNumColumns() - 1 : 0;
                tvwidth = mGv.getWidth() - gaps * getGvHorizontalSpacing(mGv) - mGv.getPaddingLeft() - mGv.getPaddingRight();
                // Example: width 400, 4 columns, spacing 10, no padding: (400 - 3*10) / 4 = 92,
                // then minus the cell's margins.
                tvwidth = tvwidth / mGv.getNumColumns() - leftMargin - rightMargin;
                holder.name.setWidth(tvwidth);
                Log.i("===getview===", "tvwidth= " + tvwidth);
            }
            int row = (int) Math.ceil(getCount() * 1.0F / mGv.getNumColumns());
            for (int i = 0; i < row; i++) {
                String lA = "";
                for (int j = 0; j < mGv.getNumColumns() && (mGv.getNumColumns() * i + j) < getCount(); j++) {
                    String jobtitle = mCities.get(mGv.getNumColumns() * i + j).getName().replace("市", "");
                    // Chooses the name with the most characters; on a tie the first one is kept.
                    // Its measured height stands for the whole row.
                    if (jobtitle.length() > lA.length()) {
                        lA = jobtitle;
                    }
                }
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Borrows this cell's TextView to measure the row's text; the cell's own name is
                // restored after the loop.
                tv.setText(lA);
                tv.measure(widthMeasureSpec, heightMeasureSpec);
                int heightx = tv.getMeasuredHeight();
                Log.i("===getview===", "heightxx= " + heightx);

                // Clamps a negative measurement to 0 so the grid height sum cannot shrink.
                heightx = heightx > 0 ? heightx : 0;
                if (heights.size() > i) {
                    heights.set(i, heightx);
                } else {
                    heights.add(heightx);
                }
            }
            tv.setText(mCities.get(position).getName().replace("市", ""));
        }

        // Row heights are applied only after the grid has been laid out, i.e. once its height is
        // non-zero.
        if (mGv.getHeight() != 0) {
            int pos = position / mGv.getNumColumns();
            holder.name.setHeight(heights.get(pos));
        }
        return v;
    }

    /**
     * 通过反射获取gridview的水平间距
     */
    private int getGvHorizontalSpacing(GridView gv) {
        // Stays 0 if gv is null or no field of that name is found.
        int result = 0;

        if (gv != null) {
            // Only fields declared on gv's runtime class are searched. For a GridView subclass,
            // the GridView field is not among them and the result is 0.
            Field[] fields = gv.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);
                Object obj = null;
                try {
                    obj = f.get(gv);
                    Log.i("===getview===", "name=" + f.getName() + "  val=" + obj);
                    if (f.getName().equals("mHorizontalSpacing")) {
                        return (int) obj;
                    }
                } catch (Exception e) {
                    Log.i("===getview===", "exception = " + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * Cached in each cell view's tag so recycled views skip findViewById.
     */
    public static class HotCityViewHolder {
        TextView name;
    }
}
