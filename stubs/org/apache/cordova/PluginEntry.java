// Stands in for Apache Cordova's Android framework (cordova-android): PluginEntry, one service name bound
// to the plugin class that serves it.
package org.apache.cordova;

public final class PluginEntry {
    public final String service;
    public final String pluginClass;
    /** Created at start-up rather than on first use. */
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
