/*
 * Callbacks with empty defaults for closing the update prompt, so an implementer overrides only
 * the method it needs.
 */
package com.telvovan.updateapp.listener;

import com.telvovan.updateapp.bean.UpdateAppBean;

/**
 * 更新提示框被用户关闭（"以后再说"）；两个方法都会回调，按需覆写其一
 */
public interface IUpdateDialogFragmentListener {
    default void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
    }

    /** 旧版回调名 */
    default void onUpdateDialogCancel(UpdateAppBean updateApp) {
    }
}
