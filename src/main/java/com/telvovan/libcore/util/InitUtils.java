package com.telvovan.libcore.util;

import android.app.Application;

import com.telvovan.base.architecture.data.WDSpfHelper;
import com.telvovan.commonlib.utils.LogUtil;
import com.telvovan.commonlib.utils.ToastUtil;
import com.telvovan.commonlib.utils.extend.AppUtil;

/**
 * Sets up the libraries the app's screens use without a context of their own: the preferences
 * store, toasts and logs.
 */
public class InitUtils {
    private final Application application;

    public InitUtils(Application application) {
        this.application = application;
        WDSpfHelper.init(application);
        ToastUtil.init(application);
        AppUtil.init(application);
    }

    public void initDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }
}
