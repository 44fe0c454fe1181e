/*
 * UI operations for a screen: view visibility, toasts, a loading indicator with a message, and
 * pause, resume and destroy steps.
 */
package com.telvovan.base.architecture.base;

import android.view.View;

public interface WDUiDelegate {
    void visible(View view);

    void gone(View view);

    void inVisible(View view);

    void showToast(String s);

    void showLoading(String msg);

    void hideLoading();

    void destory();

    void pause();

    void resume();
}
