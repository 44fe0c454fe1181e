/*
 * Gson target for the h5 resource version reply, with an update flag, a zip url and a version name
 * under d.
 */
package com.zalbelor.update.commupdate.bean;

/**
 * 描述：h5资源版本 {"code":0,"d":{"update":0|1,"url":"…zip","version":"…"}}
 */
public class HtmlVersionBean {
    private int code;
    private DBean d;

    public int getCode() {
        return code;
    }

    public DBean getD() {
        return d;
    }

    public static class DBean {
        private int update;
        private String url;
        private String version;

        public int getUpdate() {
            return update;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
