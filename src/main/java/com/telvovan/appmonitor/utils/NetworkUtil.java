/*
 * Names the active network connection for report fields, using the connectivity service. A missing
 * context, service or permission gives UNKNOWN. No connected network gives NONE. A connected
 * network gives WIFI, UNKNOWN for non-mobile types, or a mobile generation chosen by subtype.
 */
package com.telvovan.appmonitor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telvovan.appmonitor.Monitor;

public class NetworkUtil {

    /**
     * 获取当前网络类型: WIFI, 2G, 3G, 4G, MOBILE (other mobile), NONE or UNKNOWN.
     */
    public static String getNetWorkType() {
        Context context = Monitor.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "UNKNOWN";
        }
        NetworkInfo info;
        try {
            // getActiveNetworkInfo needs the network state permission. Without it, the
            // SecurityException is turned into UNKNOWN.
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return "UNKNOWN";
        }
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A connected network that is neither Wi-Fi nor mobile, such as ethernet, reports UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // The subtype picks the generation. Any mobile subtype not listed, including newer ones,
        // falls through to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
