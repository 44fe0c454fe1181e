/*
 * Gson target for the app version check reply. The check task treats only code 0 with a non-null d
 * as usable.
 */
package com.zalbelor.update.commupdate.bean;

import com.zalbelor.update.commupdate.manager.UpdateManager;

/**
 * 描述：app版本 {"code":0,"d":{"versionCode","minVersionCode","versionInfo","downloadUrl"}}
 */
@Deprecated
public class AppVersionBean {
    private int code;
    private ApkInfo d;

    public int getCode() {
        return code;
    }

    public ApkInfo getD() {
        return d;
    }

    public static class ApkInfo {
        private int versionCode;
        //低于此版本必须更新
        private int minVersionCode;
        //更新说明，以;分行
        private String versionInfo;
        private String downloadUrl;

        /**
         * minVersionCode is checked first, so an older build is forced regardless of the latest
         * version. For example, with min 5 and latest 8, a current 4 gives FORCE_UPDATE, 6 gives
         * CHANGE_UPDATE and 8 gives UN_UPDATE.
         */
        public int isForceUpdate(int curVersion) {
            if (curVersion < minVersionCode) return UpdateManager.FORCE_UPDATE;
            return curVersion < versionCode ? UpdateManager.CHANGE_UPDATE : UpdateManager.UN_UPDATE;
        }

        public String getVersionInfo() {
            return versionInfo == null ? "" : versionInfo;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
