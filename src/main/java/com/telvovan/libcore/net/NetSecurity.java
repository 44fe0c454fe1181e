/*
 * Keeps one process-wide instance holding two MD5 hex strings. encodeAccessTokenBefore computes
 * both, so it must run before the getters, which otherwise return empty strings; calling it again
 * recomputes them.
 */
package com.telvovan.libcore.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's device signature: a tag that names this installation (from the device's Android id
 * and the package) and a sign over the tag, the package and its signing certificate, sent with
 * every request so the server can tell its own clients.
 */
public class NetSecurity {
    private static NetSecurity instance;
    private final Context context;
    private String accessTokenTag = "";
    private String accessTokenSign = "";

    private NetSecurity(Context context) {
        // The application context is kept instead of the one passed in, so the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances; later calls
     * ignore their context argument.
     */
    public static synchronized NetSecurity getInstace(Context context) {
        if (instance == null) {
            instance = new NetSecurity(context);
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    public void encodeAccessTokenBefore() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        accessTokenTag = md5(androidId + "|" + context.getPackageName());
        String certificate = "";
        try {
            android.content.pm.Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is used, as its char string. If the lookup fails, the
                // certificate stays empty and a sign is still produced from the tag and package
                // alone.
                certificate = signatures[0].toCharsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        accessTokenSign = md5(accessTokenTag + context.getPackageName() + certificate);
    }

    public String getAccessTokenTag() {
        return accessTokenTag;
    }

    public String getAccessTokenSign() {
        return accessTokenSign;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest yields 32
                // characters; Locale.US keeps the digits ASCII.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Returns an empty string instead of throwing, so callers cannot tell a failed hash
            // from an unset value.
            return "";
        }
    }
}
