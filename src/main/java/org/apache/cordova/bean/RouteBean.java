/*
 * Holds the serializable page configuration that a web view activity receives: whether to hide the
 * navigation bar, plus an extra object carrying an id.
 */
package org.apache.cordova.bean;

import java.io.Serializable;

/**
 * 打开webView页面时随intent("json_routebean")传递的页面配置
 */
public class RouteBean implements Serializable {
    private boolean hideNavBar;
    private ExtendObject extendObject;

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    public void setExtendObject(ExtendObject extendObject) {
        this.extendObject = extendObject;
    }

    /**
     * The nested type must itself be Serializable, or serializing the enclosing bean into the
     * intent throws.
     */
    public static class ExtendObject implements Serializable {
        private int id;

        public void setId(int id) {
            this.id = id;
        }
    }
}
