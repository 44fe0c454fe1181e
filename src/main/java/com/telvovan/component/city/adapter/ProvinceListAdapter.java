/*
 * Backs a ListView for picking provinces or cities in one of two modes, chosen by setCityAndHot.
 * In single-pick mode two placeholder entries at the head of the list render as a location row and
 * a hot-city grid, and city rows follow. In multi-pick mode one placeholder renders a hot-city
 * grid with an all-regions option, and the city rows that follow carry check marks.
 * buildLetterIndex records where each first-letter run starts, so getLetterPosition can jump to
 * it. Picks, the all-regions choice and relocation requests go out through OnCityClickListener,
 * and check state lives on the City objects, mirrored by name between the hot list and the main
 * list.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.component.R;
import com.telvovan.component.city.CityManager;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.component.city.LocateState;
import com.telvovan.http.City;
import com.telvovan.util.PinyinUtils;
import com.telvovan.view.AutoMeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {

    /**
     * Rows of the list, placeholders included; held by reference, so the inserts in setCityAndHot
     * and refreshData change the caller's list too.
     */
    private List<City> mCities;
    /**
     * Cities in the hot grid; in multi-pick mode their check flags are kept in step with
     * same-named rows of mCities.
     */
    private List<City> mHotCitys;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * First letter to the position in mCities where a run of that letter begins; rebuilt by
     * buildLetterIndex whenever the rows change.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Single-pick has three row kinds (location, hot grid, city); multi-pick drops the location
     * row, see getViewTypeCount.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    /**
     * Grid adapter of the header row; replaced each time that row is built, and the city-row click
     * handlers refresh whichever one is current.
     */
    private HotCityGridAdapter hotCityGridAdapter;
    /**
     * Boxed flag read by unboxing in getViewTypeCount and getItemViewType, so it must be set
     * through setCityAndHot before the adapter is used.
     */
    private Boolean isMultiple;
    /**
     * "正在定位"=LOCATING | "定位成功"=SUCCESS | "定位失败"=FAILED (see {@link LocateState})
     */
    private int locateState = LocateState.LOCATING;
    private City locatedCity;

    /**
     * True while the all-regions option is picked; every single pick in multi-pick mode sets it
     * back to false, and choosing it clears all other checks.
     */
    public Boolean isCheckAll = false;

    public ProvinceListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Must run before the adapter is attached to a list, since ListView asks getViewTypeCount at
     * that point and that reads isMultiple.
     */
    public void setCityAndHot(List<City> cities, List<City> hotCities, Boolean isMultiple) {
        this.mCities = cities;
        this.mHotCitys = hotCities;
        this.isMultiple = isMultiple;
        inflater = LayoutInflater.from(mContext);

        if (cities == null) {
            cities = new ArrayList<>();
        }

        // The head entries are what give the header layouts their positions in getItemViewType:
        // location row at 0 and hot grid at 1 in single-pick, only the grid at 0 in multi-pick.
        // Their pinyin also goes into the letter index.
        if (!isMultiple) {
            cities.add(0, new City("#", "0")); // 添加指示城市（当前/历史/热门城市的指示）
            cities.add(1, new City("热", "1"));
        } else {
            cities.add(0, new City("热", "1"));
        }
        buildLetterIndex(cities);
    }

    /**
     * Walks the rows once, comparing each row's first letter with the previous row's; a change
     * marks the start of a run. Example: letters A, A, B give letterIndexes {A=0, B=2} and
     * sections [A, null, B]. If a letter appears again after a different one, the later run's
     * position overwrites the earlier entry.
     */
    private void buildLetterIndex(List<City> cities) {
        //建立拼音检索表
        int size = cities.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        String firstLetter;
        for (int i = 0; i < size; i++) {
            //当前城市拼音首字母
            firstLetter = PinyinUtils.getFirstLetter(cities.get(i).getPinyin());
            //上个首字母，如果不存在设为""

            String preLetter = i >= 1 ? PinyinUtils.getFirstLetter(cities.get(i - 1).getPinyin()) : "";

            if (!TextUtils.equals(firstLetter, preLetter)) {
                letterIndexes.put(firstLetter, i);
                sections[i] = firstLetter;
            }
        }
    }

    /**
     * 更新位置状态
     *
     * @param state
     */
    public void updateLocateState(int state, City city) {
        // Only the location row reads these, and it is rebuilt on every getView, so notifying the
        // list is enough to show the new state.
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }


    /**
     * Needs setCityAndHot to have run with non-null lists, because both lists are cleared in
     * place. The letter index is rebuilt over the new data.
     */
    public void refreshData(List<City> cities, List<City> hotCities) {
        // The lists are emptied and refilled rather than replaced, so the fields keep pointing at
        // the list objects given to setCityAndHot.
        mCities.clear();
        mHotCitys.clear();
        mCities.addAll(cities);
        mHotCitys.addAll(hotCities);
        // The same head entries as in setCityAndHot must be re-added, or the positions
        // getItemViewType maps to the header layouts would land on real cities.
        if (!isMultiple) {
            mCities.add(0, new City("#", "0")); // 添加指示城市（当前/历史/热门城市的指示）
            mCities.add(1, new City("热", "1"));
        } else {
            mCities.add(0, new City("热", "1"));
        }
        buildLetterIndex(mCities);
        // The all-regions choice is dropped together with the old rows.
        isCheckAll = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the start of the run for the letter, or -1 when the index is empty or lacks it;
     * positions count the placeholder rows, so they match list positions directly.
     */
    public int getLetterPosition(String letter) {
        int pos = -1;
        if (letterIndexes == null || letterIndexes.isEmpty()) {
            return pos;
        }
        Integer integer = letterIndexes.get(letter);
        return integer == null ? pos : integer;
    }


    @Override
    public int getViewTypeCount() {
        // ListView keeps recycled views per type, so this count must cover every value
        // getItemViewType returns: 0 to 2 in single-pick, 0 to 1 in multi-pick.
        return isMultiple ? 2 : VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // Multi-pick: position 0 gives 0, every later row 1. Single-pick: 0 and 1 map to
        // themselves and 2 onward give 2; for example position 5 gives 2.
        if (isMultiple) {
            return position >= 1 ? 1 : position;
        } else {
            return position >= 2 ? 2 : position;
        }
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Header rows (type 0, and type 1 in single-pick) are inflated anew on every call and
        // ignore convertView; only city rows reuse it through CityViewHolder.
        CityViewHolder holder;
        int type = getItemViewType(position);

        switch (type) {
            case 0:    //定位城市
                if (!isMultiple) {//true为多选
                    // Location row: the text reflects locateState, the button asks for a new fix,
                    // and tapping a located city picks it.
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_locate_city2, parent, false);
                    final TextView state = (TextView) convertView.findViewById(R.id.tv_located_city);
                    final TextView resetLocation = (TextView) convertView.findViewById(R.id.reset_location);
                    ImageView iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
                    // The color from CityManager is taken as hex digits without the leading '#',
                    // e.g. FF6600 becomes #FF6600; Color.parseColor throws on a string it cannot
                    // parse.
                    resetLocation.setTextColor(Color.parseColor("#" + CityManager.INSTANCE.getColor()));
                    iv_location.setColorFilter(Color.parseColor("#" + CityManager.INSTANCE.getColor()));

                    switch (locateState) {
                        case LocateState.LOCATING:
                            state.setText(mContext.getString(R.string.wd_bigdata_cp_locating));
                            break;
                        case LocateState.SUCCESS:
                            // SUCCESS without a city falls back to the locating text.
                            if (locatedCity != null) {
                                state.setText(locatedCity.getName());
                            } else {
                                state.setText(mContext.getString(R.string.wd_bigdata_cp_locating));
                            }
                            break;
                        case LocateState.FAILED:
                            state.setText(R.string.wd_bigdata_cp_located_failed);
                            break;
                    }
                    //重新定位
                    resetLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shown as locating at once; the result has to come back through
                            // updateLocateState, the only method that sets SUCCESS or FAILED.
                            locateState = LocateState.LOCATING;
                            state.setText(mContext.getString(R.string.wd_bigdata_cp_locating));
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                            }
                        }
                    });

                    //点击城市。
                    state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the text counts only once a located city exists; the city is
                            // marked as a new location before it is handed on.
                            if (locateState == LocateState.SUCCESS && locatedCity != null) {
                                locatedCity.setType(City.Companion.getTYPE_NEW_LOCATION());
                                onCityClickListener.onCityClick(locatedCity);
                            }
                        }
                    });
                } else {
                    // Multi-pick header: hot grid plus the all-regions row, whose color and check
                    // mark follow isCheckAll.
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_hot_city, parent, false);
                    AutoMeasureGridView hotCityGridView = (AutoMeasureGridView) convertView.findViewById(R.id.gridview_hot_city);
                    View viewAll = convertView.findViewById(R.id.view_all);
                    LinearLayout llAllCity = (LinearLayout) convertView.findViewById(R.id.ll_allCity);
                    TextView nameTV = (TextView) convertView.findViewById(R.id.nameTV);
                    ImageView ivAllCheck = (ImageView) convertView.findViewById(R.id.iv_all_check);
                    // Stored in the field because the city-row click handlers refresh this grid
                    // too.
                    hotCityGridAdapter = new HotCityGridAdapter(hotCityGridView, mContext, mHotCitys, isMultiple);
                    hotCityGridView.setAdapter(hotCityGridAdapter);
                    hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onCityClickListener != null) {

                                // Below the limit a tap toggles the hot city; at the limit only
                                // unchecking is allowed, and a tap on an unchecked city just shows
                                // a toast.
                                if (!CityPickerActivity.isMaxMultiple()) {
                                    isCheckAll = false;
                                    mHotCitys.get(position).setCheck(!mHotCitys.get(position).isCheck());
                                    // The flag is copied to every main-list row with the same
                                    // name, so the city's row below shows the same check.
                                    for (City city : mCities) {
                                        if (city.getName().equals(mHotCitys.get(position).getName())) {
                                            city.setCheck(mHotCitys.get(position).isCheck());
                                        }
                                    }
                                    hotCityGridAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                } else if (mHotCitys.get(position).isCheck()) {
                                    isCheckAll = false;
                                    boolean next = !mHotCitys.get(position).isCheck();
                                    mHotCitys.get(position).setCheck(next);
                                    for (City city : mCities) {
                                        if (city.getName().equals(mHotCitys.get(position).getName())) {
                                            city.setCheck(next);
                                        }
                                    }
                                    hotCityGridAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, "省份数量达到上限", Toast.LENGTH_SHORT).show();
                                }
                                // Runs after all three branches, so the listener also hears of a
                                // tap refused at the limit; the city's check flag tells whether it
                                // changed.
                                City city = hotCityGridAdapter.getItem(position);
                                city.setType(City.Companion.getTYPE_NEW_HOT());
                                onCityClickListener.onCityClick(city);
                            }
                        }
                    });
                    // CityManager decides whether the all-regions row is offered at all.
                    if (CityManager.INSTANCE.getShowAll()) {
                        viewAll.setVisibility(View.VISIBLE);
                        llAllCity.setVisibility(View.VISIBLE);
                    } else {
                        viewAll.setVisibility(View.GONE);
                        llAllCity.setVisibility(View.GONE);
                    }
                    if (isMultiple) {
                        if (isCheckAll) {
                            nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color));
                            ivAllCheck.setVisibility(View.VISIBLE);
                        } else {
                            nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black));
                            ivAllCheck.setVisibility(View.GONE);
                        }
                    }

                    llAllCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Turning the option on clears every check in both lists; turning it
                            // off changes no city flags.
                            isCheckAll = !isCheckAll;
                            if (isCheckAll) {
                                for (City city : mHotCitys) {
                                    city.setCheck(false);
                                }
                                for (City city : mCities) {
                                    city.setCheck(false);
                                }
                            }
                            hotCityGridAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                            // The listener gets a new City named 不限地区 whose check flag carries the
                            // new all-regions state, so it can tell choosing from unchoosing.
                            City city = new City();
                            city.setName("不限地区");
                            city.setType(City.Companion.getTYPE_NEW_HOT());
                            city.setCheck(isCheckAll);
                            onCityClickListener.onCityClick(city);
                        }
                    });
                }
                break;
            case 1://热门城市

                if (isMultiple) {//true为多选
                    // Multi-pick city row; ListView hands back only a convertView of the same
                    // type, which was inflated here with a CityViewHolder tag.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false);
                        holder = new CityViewHolder();
                        holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                        holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                        holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
                        holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                        convertView.setTag(holder);
                    } else {
                        holder = (CityViewHolder) convertView.getTag();
                    }
                    // The click handler is set again on every bind, so the captured position and
                    // city always match the row being shown.
                    final City city = mCities.get(position);
                    holder.name.setText(city.getName());
                    //城市拼音首字母
                    String firstLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                    //上个首字母，如果不存在设为""
                    String preLetter = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
                    // A letter header shows only on the first row of a run, the same rule
                    // buildLetterIndex uses; rows with letters B, B, C show headers on the first B
                    // and on C.
                    if (!TextUtils.equals(firstLetter, preLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(firstLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                    holder.llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCityClickListener != null) {
                                // Same limit rule as the hot grid, but here a pick refused at the
                                // limit reaches no listener.
                                if (!CityPickerActivity.isMaxMultiple()) {
                                    isCheckAll = false;
                                    mCities.get(position).setCheck(!mCities.get(position).isCheck());
                                    for (City hotCity : mHotCitys) {
                                        if (hotCity.getName().equals(city.getName())) {
                                            hotCity.setCheck(city.isCheck());
                                        }
                                    }
                                    // Uses the grid adapter stored when the header row at position
                                    // 0 was built, so that row must have been bound before a city
                                    // row is tapped.
                                    hotCityGridAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                    onCityClickListener.onCityClick(city);
                                } else if (mCities.get(position).isCheck()) {
                                    isCheckAll = false;
                                    mCities.get(position).setCheck(!mCities.get(position).isCheck());
                                    for (City hotCity : mHotCitys) {
                                        if (hotCity.getName().equals(city.getName())) {
                                            hotCity.setCheck(city.isCheck());
                                        }
                                    }
                                    hotCityGridAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                    onCityClickListener.onCityClick(city);
                                } else {
                                    Toast.makeText(mContext, "省份数量达到上限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    if (isMultiple) {
                        // Color and check mark follow the city's own flag, which the grid and
                        // all-regions handlers may change before the list is redrawn.
                        if (city.isCheck()) {
                            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color));
                            holder.check.setVisibility(View.VISIBLE);
                        } else {
                            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black));
                            holder.check.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Single-pick hot grid: taps pass the hot city on at once, marked as a hot
                    // pick, with no check state.
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_hot_city, parent, false);
                    AutoMeasureGridView hotCityGridView = (AutoMeasureGridView) convertView.findViewById(R.id.gridview_hot_city);
                    View viewAll = convertView.findViewById(R.id.view_all);
                    LinearLayout llAllCity = (LinearLayout) convertView.findViewById(R.id.ll_allCity);
                    hotCityGridAdapter = new HotCityGridAdapter(hotCityGridView, mContext, mHotCitys, isMultiple);
                    hotCityGridView.setAdapter(hotCityGridAdapter);
                    hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int positionH, long id) {
                            if (onCityClickListener != null) {
                                City cityItem = hotCityGridAdapter.getItem(positionH);
                                cityItem.setType(City.Companion.getTYPE_NEW_HOT());
                                onCityClickListener.onCityClick(cityItem);
                            }
                        }
                    });
                    if (CityManager.INSTANCE.getShowAll()) {
                        viewAll.setVisibility(View.VISIBLE);
                        llAllCity.setVisibility(View.VISIBLE);
                    } else {
                        viewAll.setVisibility(View.GONE);
                        llAllCity.setVisibility(View.GONE);
                    }
                    // Sends a new City named 不限地区 without touching any check flags.
                    llAllCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            City city = new City();
                            city.setName("不限地区");
                            city.setType(City.Companion.getTYPE_NEW_HOT());
                            onCityClickListener.onCityClick(city);
                        }
                    });

                }
                break;
            case 2:
                // Single-pick city row; getItemViewType gives type 2 only from position 2 on, so
                // the position test below holds and position 2 compares its letter with the hot
                // placeholder at 1.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
                    holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                if (position >= 1) {
                    final City city = mCities.get(position);
                    holder.name.setText(city.getName());
                    //城市拼音首字母
                    String firstLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                    //上个首字母，如果不存在设为""
                    String preLetter = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(firstLetter, preLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(firstLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                    holder.llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCityClickListener != null) {
                                // Type 2 is reached only in single-pick mode, where a tap just
                                // forwards the city.
                                if (isMultiple) {//true为多选
                                    city.setCheck(!city.isCheck());
                                    notifyDataSetChanged();
                                }
                                onCityClickListener.onCityClick(city);
                            }
                        }
                    });
                    if (isMultiple) {
                        if (city.isCheck()) {
                            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color));
                            holder.check.setVisibility(View.VISIBLE);
                        } else {
                            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black));
                            holder.check.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
        return convertView;
    }


    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Receives picked cities (list rows, the located city, hot cities or the all-regions City) and
     * requests for a new location fix from the location row.
     */
    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();
    }

    /**
     * Child views of a recycled city row, stored as the row's tag so each bind skips findViewById.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
        ImageView check;
        LinearLayout llItem;
    }
}
