package com.telvovan.base.architecture.base;

import android.os.Bundle;

/**
 * The steps the base screens call while they build themselves: the layout, then the data, then
 * the listeners.
 */
public interface WDBaseUiCallBack {
    int getLayoutId();

    void initData(Bundle savedInstanceState);

    void setEventListener();
}
