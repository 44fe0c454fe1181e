// Stands in for Apache Cordova's Android framework (cordova-android): ConfigXmlParser, reading the app's
// res/xml/config.xml: <feature name> with <param name="android-package"|"onload">, <preference>, <content src>.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();
    private String launchUrl = "file:///android_asset/www/index.html";

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getClass().getPackage().getName());
        if (id == 0) id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            LOG.e(TAG, "res/xml/config.xml is missing!");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        String service = null, pluginClass = null;
        boolean onload = false;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(name) && service != null) {
                        String paramName = xml.getAttributeValue(null, "name");
                        // Here only the param name android-package sets the plugin class.
                        // cordova-android also accepts the older name package.
                        if ("android-package".equals(paramName)) pluginClass = xml.getAttributeValue(null, "value");
                        else if ("onload".equals(paramName)) onload = "true".equals(xml.getAttributeValue(null, "value"));
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name").toLowerCase(Locale.ENGLISH), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        // Any src containing a colon is used as is, and a leading slash is kept.
                        // cordova-android instead looks for a scheme followed by :// and drops a
                        // leading slash before adding the www folder.
                        if (src != null) launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (pluginClass != null) pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    service = pluginClass = null;
                    onload = false;
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "Error parsing config.xml", e);
        } finally {
            xml.close();
        }
    }
}
