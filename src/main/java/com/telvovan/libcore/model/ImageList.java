/*
 * Wraps the list of image address strings carried in ImageBean.data; the list is null until
 * assigned.
 */
package com.telvovan.libcore.model;

import java.util.List;

public class ImageList {
    public List<String> urlList;
}
