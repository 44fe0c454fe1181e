/*
 * Gson target for the server's list of h5 resource files. Each entry is a path and an md5, the
 * same shape as the local list built by FileUtils.getFileDir.
 */
package com.zalbelor.update.commupdate.bean;

import java.util.List;

/**
 * 描述：h5资源清单 {"dl":[{"path","md5"}]}
 */
public class HtmlResurseBean {
    private List<ResurseBean> dl;

    public List<ResurseBean> getDl() {
        return dl;
    }

    public static class ResurseBean {
        private String path;
        private String md5;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        //同名同md5即本地已有的文件
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ResurseBean)) return false;
            ResurseBean b = (ResurseBean) o;
            // String.valueOf keeps a null path or md5 on this bean from throwing; both fields must
            // match as text.
            return String.valueOf(path).equals(b.path) && String.valueOf(md5).equals(b.md5);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so beans equal by path and md5 hash alike in
            // sets and maps.
            return String.valueOf(path).hashCode() * 31 + String.valueOf(md5).hashCode();
        }
    }
}
