/*
 * Rejects GIF items whose pixel width, pixel height or byte size exceeds the limits given to the
 * constructor, and returns the message to show. filter returns null for every other MIME type and
 * for GIFs within the limits, and null means the item is accepted.
 */
package com.zhihu.matisse;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.Item;

/**
 * 限制GIF图片的宽高和文件大小，其它类型不受限制
 */
public class GifSizeFilter extends Filter {
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final int mMaxSize;

    public GifSizeFilter(int maxWidth, int maxHeight, int maxSizeInBytes) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Item item) {
        if (!MimeType.GIF.toString().equals(item.mimeType)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.content, options);
        if (options.outWidth > mMaxWidth || options.outHeight > mMaxHeight || item.size > mMaxSize) {
            // Example: limits of 320, 320 and 5242880 bytes print "320x320" and "5M".
            return "GIF图片不能大于" + mMaxWidth + "x" + mMaxHeight + "，且不能超过" + mMaxSize / 1024 / 1024 + "M";
        }
        return null;
    }
}
