// Stand-in for Matisse's engine.ImageEngine: loads a picture (file path or URL) into a view.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, String path);

    void loadImage(Context context, ImageView imageView, String path);
}
