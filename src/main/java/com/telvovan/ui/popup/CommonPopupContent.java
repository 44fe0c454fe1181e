package com.telvovan.ui.popup;

/**
 * One popup row: text plus an icon given as a resource id (0 for none) or a URL / Base64 path.
 */
public class CommonPopupContent {

    /**
     * Disabled rows are greyed out and ignore clicks.
     */
    public boolean enable = true;

    private String text;
    private int imgResId;
    private String imgPath;

    public CommonPopupContent(String text, int imgResId, String imgPath) {
        this.text = text;
        this.imgResId = imgResId;
        this.imgPath = imgPath;
    }

    public String getText() {
        return text;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getImgPath() {
        return imgPath;
    }
}
