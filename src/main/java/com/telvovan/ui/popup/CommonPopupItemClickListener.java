package com.telvovan.ui.popup;

public interface CommonPopupItemClickListener {

    /**
     * Gets the position of the clicked, enabled item.
     */
    void clickItem(int position);
}
