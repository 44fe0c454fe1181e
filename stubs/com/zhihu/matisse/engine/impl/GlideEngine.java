// Stand-in for Matisse's engine.impl.GlideEngine, on the Glide 3 API.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, String path) {
        // Matisse's GlideEngine also takes a placeholder drawable for thumbnails; this one shows
        // none while loading.
        Glide.with(context).load(path).asBitmap().override(resize, resize).centerCrop().into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).priority(Priority.HIGH).fitCenter().into(imageView);
    }
}
