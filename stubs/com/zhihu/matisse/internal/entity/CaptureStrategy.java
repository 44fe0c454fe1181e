// Stand-in for Matisse's internal.entity.CaptureStrategy: where a camera photo is saved and the
// FileProvider authority that shares it with the camera app.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
