// Stand-in for the Getui push SDK's PushManager. There is no push server: it keeps the alias the
// app binds and checks its arguments the way the SDK documents them.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PushManager {

    private static final PushManager instance = new PushManager();
    private volatile String alias;

    public static PushManager getInstance() {
        return instance;
    }

    /** The real SDK connects here and later reports a client id; the stand-in has nothing to connect to. */
    public void initialize(Context context, Class<?> userPushService) {
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) return false;
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (TextUtils.isEmpty(alias) || !alias.equals(this.alias)) return false;
        this.alias = null;
        return true;
    }

    /** The bound alias, or null. */
    public String getAlias() {
        return alias;
    }

    /** Accepts a receipt for a known task and message with a custom action id (90001-90999). */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid) && actionid >= 90001 && actionid <= 90999;
    }
}
