package com.telvovan.libcore.base.internal;

import android.app.Application;

import com.telvovan.libcore.util.CustomActivityOnCrash;

/**
 * The app's base: a crash on the main thread ends in the error screen instead of a silent exit.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CustomActivityOnCrash.install(this);
    }
}
