package com.telvovan.locationmodule;

import android.content.Context;

/**
 * Keeps what LocationRequester needs to start the AMap client: the application context and the
 * locating mode (1 = high accuracy with GPS, any other value = network only, battery saving).
 */
public class RxLocation {

    static Context sContext;

    static int sMode;

    public static void initialize(Context context, int mode) {
        sContext = context.getApplicationContext();
        sMode = mode;
    }
}
