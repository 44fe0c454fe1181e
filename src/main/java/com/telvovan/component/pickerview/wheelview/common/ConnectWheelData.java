package com.telvovan.component.pickerview.wheelview.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Data of linked wheels: the first column's items, and per following column a map from the item
 * selected in the column before it to this column's items.
 */
public class ConnectWheelData implements Serializable {
    private List<WheelData> firstDatas;
    private List<HashMap<WheelData, List<WheelData>>> wheelMapList;

    public List<WheelData> getFirstDatas() {
        return firstDatas;
    }

    public void setFirstDatas(List<WheelData> firstDatas) {
        this.firstDatas = firstDatas;
    }

    public List<HashMap<WheelData, List<WheelData>>> getWheelMapList() {
        return wheelMapList;
    }

    public void setWheelMapList(List<HashMap<WheelData, List<WheelData>>> wheelMapList) {
        this.wheelMapList = wheelMapList;
    }
}
