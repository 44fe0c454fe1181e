/*
 * Turns a JSON picker description into PickerData and shows it as a PickerDialogFragment. Only the
 * first object of the array is read; its "data" holds the columns, "cols" (default 3) the column
 * count, "title" the heading, "color" a hex string without the leading '#', and "value" the
 * preselected values. getUnConnectDatas is tried first, and an empty result switches to connected
 * mode, where getConnectWheelData builds the first column's items and parent-to-children maps from
 * nested "children" arrays. Any exception while parsing is printed and no dialog is shown.
 */
package com.telvovan.component.pickerview;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.telvovan.component.pickerview.wheelview.common.ConnectWheelData;
import com.telvovan.component.pickerview.wheelview.common.PickerData;
import com.telvovan.component.pickerview.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickerViewUtils {

    public static void showPickerViewFromJson(FragmentManager fm, PickerDialogFragment.PickerViewListener listener, JSONArray pickerListJson) {
        try {
            // A missing or non-object first entry shows nothing.
            JSONObject data = pickerListJson.optJSONObject(0);
            if (data != null) {
                JSONArray datasJson = data.optJSONArray("data");
                int cols = data.optInt("cols", 3);
                String title = data.optString("title");
                String colorStr = data.optString("color");

                List<List<WheelData>> unConnectDatas = getUnConnectDatas(cols, datasJson);
                PickerData pickerData;
                // Flat column lists win; an empty list means the first column has nested children
                // or no column held items, and the connected builder is used instead. Both modes
                // use seven visible rows.
                if (!unConnectDatas.isEmpty()) {
                    pickerData = new PickerData.Builder()
                            .setPickerRows(7)
                            .setWheelDataList(unConnectDatas)
                            .build();
                } else {
                    pickerData = new PickerData.Builder()
                            .setPickerRows(7)
                            .setConnectWheelData(getConnectWheelData(cols, datasJson))
                            .build();
                }
                if (!TextUtils.isEmpty(title)) {
                    pickerData.setTitleStr(title);
                }

                // The color string gets a '#' prefix for Color.parseColor and tints both buttons;
                // an invalid string throws and ends in the catch below.
                if (!TextUtils.isEmpty(colorStr)) {
                    int color = Color.parseColor("#" + colorStr);
                    pickerData.setLeftBtnColor(color);
                    pickerData.setRightBtnColor(color);
                }

                // Empty strings are dropped, so later values shift left; e.g. ["", "b"] becomes
                // ["b"], which the dialog then matches against column 0.
                List<String> value = new ArrayList<>();
                JSONArray valueJson = data.optJSONArray("value");
                if (valueJson != null && valueJson.length() > 0) {
                    for (int i = 0; i < valueJson.length(); i++) {
                        String v = valueJson.optString(i);
                        if (!TextUtils.isEmpty(v)) {
                            value.add(v);
                        }
                    }
                }
                pickerData.setSelectedValues(value);

                // The listener is set on the new fragment before show is called.
                PickerDialogFragment instance = PickerDialogFragment.getInstance(pickerData);
                instance.setListener(listener);
                instance.show(fm, "dialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to cols arrays from datasJson as flat columns, skipping columns that are missing or
     * empty. If any item of the first column has a "children" array it returns at once, and since
     * nothing is added before column 0 completes, that result is always empty, which signals
     * connected data.
     */
    private static List<List<WheelData>> getUnConnectDatas(int cols, JSONArray datasJson) {
        List<List<WheelData>> datas = new ArrayList<>();
        for (int i = 0; i < cols; i++) {
            JSONArray eachDataJson = datasJson.optJSONArray(i);
            List<WheelData> wheelDatas = new ArrayList<>();
            if (eachDataJson != null) {
                for (int j = 0; j < eachDataJson.length(); j++) {
                    JSONObject wheelJson = eachDataJson.optJSONObject(j);
                    if (eachDataJson != null) {
                        // Missing "label" or "value" keys become empty strings through optString.
                        WheelData wheelData = new WheelData(wheelJson.optString("label"), wheelJson.optString("value"));
                        wheelDatas.add(wheelData);
                    }
                    if (i == 0) {
                        JSONArray firstChildren = wheelJson.optJSONArray("children");
                        if (firstChildren != null) {
                            return datas;
                        }
                    }
                }
            }
            if (!wheelDatas.isEmpty()) {
                datas.add(wheelDatas);
            }
        }

        return datas;
    }

    private static ConnectWheelData getConnectWheelData(int cols, JSONArray datasJson) {
        // Exactly three columns get the two-level maps; any other count goes to the single-map
        // builder.
        return cols == 3 ? getThirdConnectWheelData(datasJson) : getSecondConnectWheelData(cols, datasJson);
    }

    /**
     * Builds the first column and, only when cols is 2, one map from each first-level item to its
     * "children" list; for other counts the map list stays empty. First-level items without
     * "children" get no entry, so looking them up yields null.
     */
    private static ConnectWheelData getSecondConnectWheelData(int cols, JSONArray datasJson) {
        ConnectWheelData connectWheelData = new ConnectWheelData();
        List<WheelData> firstDatas = new ArrayList<>();
        HashMap<WheelData, List<WheelData>> firstMap = new HashMap<>();
        List<HashMap<WheelData, List<WheelData>>> secondMapList = new ArrayList<>();

        JSONArray firstJsonArray = datasJson.optJSONArray(0);
        boolean hasChildren = cols == 2;
        // The first column array must exist; if it is missing this throws and is caught in
        // showPickerViewFromJson.
        for (int i = 0; i < firstJsonArray.length(); i++) {
            JSONObject obj = firstJsonArray.optJSONObject(i);
            if (obj != null) {
                WheelData firstData = new WheelData(obj.optString("label"), obj.optString("value"));
                firstDatas.add(firstData);

                if (hasChildren) {
                    JSONArray firstChildren = obj.optJSONArray("children");
                    if (firstChildren != null) {

                        List<WheelData> secondDatas = new ArrayList<>();
                        for (int j = 0; j < firstChildren.length(); j++) {
                            JSONObject secondObj = firstChildren.optJSONObject(j);
                            WheelData secondData = new WheelData(secondObj.optString("label"), secondObj.optString("value"));
                            secondDatas.add(secondData);
                        }
                        firstMap.put(firstData, secondDatas);
                    }
                }
            }
        }
        connectWheelData.setFirstDatas(firstDatas);
        if (hasChildren) {
            secondMapList.add(firstMap);
        }
        connectWheelData.setWheelMapList(secondMapList);

        return connectWheelData;
    }

    /**
     * Builds three linked columns: firstMap maps each first-level item to its children and
     * secondMap maps each second-level item to its own children, across all parents. The list
     * order [firstMap, secondMap] matches the dialog's use of index i-1 for column i. The map keys
     * are the same objects placed in the item lists, so a selection taken from a list finds its
     * entry.
     */
    private static ConnectWheelData getThirdConnectWheelData(JSONArray datasJson) {
        ConnectWheelData connectWheelData = new ConnectWheelData();
        List<WheelData> firstDatas = new ArrayList<>();
        HashMap<WheelData, List<WheelData>> firstMap = new HashMap<>();
        HashMap<WheelData, List<WheelData>> secondMap = new HashMap<>();
        List<HashMap<WheelData, List<WheelData>>> secondMapList = new ArrayList<>();

        JSONArray firstJsonArray = datasJson.optJSONArray(0);
        for (int i = 0; i < firstJsonArray.length(); i++) {
            JSONObject obj = firstJsonArray.optJSONObject(i);
            if (obj != null) {
                WheelData firstData = new WheelData(obj.optString("label"), obj.optString("value"));
                firstDatas.add(firstData);

                JSONArray firstChildren = obj.optJSONArray("children");
                if (firstChildren != null) {

                    List<WheelData> secondDatas = new ArrayList<>();
                    for (int j = 0; j < firstChildren.length(); j++) {
                        JSONObject secondObj = firstChildren.optJSONObject(j);
                        WheelData secondData = new WheelData(secondObj.optString("label"), secondObj.optString("value"));
                        secondDatas.add(secondData);

                        JSONArray secondChildren = secondObj.optJSONArray("children");
                        if (secondChildren != null) {
                            List<WheelData> thirdDatas = new ArrayList<>();
                            for (int k = 0; k < secondChildren.length(); k++) {
                                JSONObject thirdObj = secondChildren.optJSONObject(k);
                                WheelData thirdData = new WheelData(thirdObj.optString("label"), thirdObj.optString("value"));
                                thirdDatas.add(thirdData);
                            }

                            // A second-level item without "children" gets no entry in secondMap.
                            secondMap.put(secondData, thirdDatas);
                        }
                    }
                    // Only first-level items that have "children" get an entry in firstMap.
                    firstMap.put(firstData, secondDatas);
                }
            }
        }
        // Both maps are added even when empty, so the list always has two entries.
        secondMapList.add(firstMap);
        secondMapList.add(secondMap);

        connectWheelData.setFirstDatas(firstDatas);
        connectWheelData.setWheelMapList(secondMapList);

        return connectWheelData;
    }
}
