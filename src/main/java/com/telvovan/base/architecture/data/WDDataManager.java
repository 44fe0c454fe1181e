/*
 * Base for data managers that hold an HTTP helper and the SecurePreferences-backed preferences
 * singleton, both built from the application context.
 */
package com.telvovan.base.architecture.data;

import android.content.Context;

public abstract class WDDataManager implements IModel {

    protected WDHttpHelper mHttpHelper;
    protected IDbHelper mDbHelper;
    protected WDSpfHelper mSpfHelper;

    public WDDataManager(Context context) {
        mHttpHelper = new WDHttpHelper(context.getApplicationContext());
        // init must run before getInstance, which otherwise returns null; later calls keep the
        // first instance.
        WDSpfHelper.init(context.getApplicationContext());
        mSpfHelper = WDSpfHelper.getInstance();
    }

    public WDSpfHelper getSpfHelper() {
        return mSpfHelper;
    }
}
