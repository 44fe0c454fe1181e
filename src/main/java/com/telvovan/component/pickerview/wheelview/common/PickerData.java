/*
 * A serializable description of a picker dialog. Columns come either from wheelDatasList, one list
 * per column, or from linked data. Once connectWheelData is set, isConnect is true and the linked
 * data decides the column count. The Builder fills the row count and the column data on a single
 * instance. Title, button colours and preselected values are set afterwards through setters.
 */
package com.telvovan.component.pickerview.wheelview.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the picker dialog shows: either independent columns (wheelDatasList) or linked columns
 * (connectWheelData), plus title, button texts and colours (-1 = layout default) and the values to
 * preselect.
 */
public class PickerData implements Serializable {
    /**
     * Visible rows per wheel; it stays 0 unless the Builder sets it.
     */
    private int pickerRows;
    private boolean loop;
    /**
     * Starts empty, so without column data getPickerCols gives 0.
     */
    private List<List<WheelData>> wheelDatasList = new ArrayList<>();
    private ConnectWheelData connectWheelData;
    private String titleStr, leftStr, rightStr;
    private int leftBtnColor = -1, rightBtnColor = -1;
    /**
     * Preselected values, empty by default.
     */
    private List<String> selectedValues = new ArrayList<>();

    public int getPickerRows() {
        return pickerRows;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isConnect() {
        return connectWheelData != null;
    }

    /** Linked columns: the first one plus one per map; otherwise one per list. */
    public int getPickerCols() {
        if (isConnect()) {
            // Example: linked data with two maps gives 3 columns, and a null map list still counts
            // the first column alone.
            return 1 + (connectWheelData.getWheelMapList() == null ? 0 : connectWheelData.getWheelMapList().size());
        }
        return wheelDatasList.size();
    }

    public List<List<WheelData>> getWheelDatasList() {
        return wheelDatasList;
    }

    public ConnectWheelData getConnectWheelData() {
        return connectWheelData;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public int getLeftBtnColor() {
        return leftBtnColor;
    }

    public void setLeftBtnColor(int leftBtnColor) {
        this.leftBtnColor = leftBtnColor;
    }

    public int getRightBtnColor() {
        return rightBtnColor;
    }

    public void setRightBtnColor(int rightBtnColor) {
        this.rightBtnColor = rightBtnColor;
    }

    public List<String> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<String> selectedValues) {
        this.selectedValues = selectedValues;
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so further Builder calls after build change
         * the PickerData already handed out.
         */
        private final PickerData data = new PickerData();

        public Builder setPickerRows(int pickerRows) {
            data.pickerRows = pickerRows;
            return this;
        }

        public Builder setWheelDataList(List<List<WheelData>> wheelDatasList) {
            data.wheelDatasList = wheelDatasList;
            return this;
        }

        /**
         * Any non-null value switches the picker to linked mode; getPickerCols then ignores
         * wheelDatasList.
         */
        public Builder setConnectWheelData(ConnectWheelData connectWheelData) {
            data.connectWheelData = connectWheelData;
            return this;
        }

        public PickerData build() {
            return data;
        }
    }
}
