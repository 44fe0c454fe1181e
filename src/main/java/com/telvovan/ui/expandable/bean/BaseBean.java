package com.telvovan.ui.expandable.bean;

/**
 * The id is the index BaseExpandableAdapter gives the item: a group's index in the list, or a
 * child's index within its group.
 */
public class BaseBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
