/*
 * Holds one GPS brand as a name and a code. toString returns the name, so anything that renders
 * items by toString shows the brand name.
 */
package com.telvovan.libcore.model;

import android.text.TextUtils;

public class DDGpsPlateBean {


    /**
     * gpsBrandName : 北云
     * gpsBrandCode : BY
     */
    private String gpsBrandName;
    private String gpsBrandCode;

    public String getGpsBrandCode() {
        return gpsBrandCode;
    }

    public void setGpsBrandCode(String gpsBrandCode) {
        this.gpsBrandCode = gpsBrandCode;
    }

    public String getGpsBrandName() {
        return gpsBrandName;
    }

    public void setGpsBrandName(String gpsBrandName) {
        this.gpsBrandName = gpsBrandName;
    }

    /**
     * An empty or null name falls back to Object's default text of class name and hash.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(gpsBrandName)) {
            return gpsBrandName;
        } else {
            return super.toString();
        }
    }
}
