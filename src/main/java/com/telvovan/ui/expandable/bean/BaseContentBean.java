/*
 * Extends the base bean with an integer group position that defaults to zero until it is set.
 */
package com.telvovan.ui.expandable.bean;

public class BaseContentBean extends BaseBean {

    private int groupPosition;

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
