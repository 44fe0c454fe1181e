package com.telvovan.component.pickerview.wheelview.common;

import java.io.Serializable;

/**
 * One wheel row: the label shown and the value reported.
 */
public class WheelData implements Serializable {
    private final String label;
    private final String value;

    public WheelData(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /** The wheel shows an item's toString(). */
    @Override
    public String toString() {
        return label;
    }
}
