/*
 * Response holder with a numeric code and an ImageList payload; it has public fields and no
 * accessors, and data may be null.
 */
package com.telvovan.libcore.model;

public class ImageBean {
    public int code;
    public ImageList data;
}
