package com.telvovan.commonplugin.plugin;

import com.telvovan.libcore.util.SpfUtils;

import org.apache.cordova.CordovaPlugin;

/**
 * The app's own plugin, loaded with every page; like the user plugin it opens the app's
 * preferences when Cordova loads it.
 */
public class TelvovanMainPlugin extends CordovaPlugin {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        SpfUtils.init(mActivity.getApplication());
    }

    @Deprecated
    public void initSpf() {
    }
}
