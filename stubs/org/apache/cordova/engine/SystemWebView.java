// Stands in for Apache Cordova's Android framework (cordova-android): engine.SystemWebView, the
// android.webkit.WebView that shows Cordova pages.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
