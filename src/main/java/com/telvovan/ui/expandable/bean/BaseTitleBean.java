package com.telvovan.ui.expandable.bean;

/**
 * A group; open while its children are shown below it.
 */
public class BaseTitleBean extends BaseBean {

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
