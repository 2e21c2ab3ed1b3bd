/*
 * Image loader for local resources: the path must be an Integer resource id, or the cast throws
 * ClassCastException.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 非网络图片加载器
 */

public class NormalImageLoader implements ImageLoader {
    private static final long serialVersionUID = 1L;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setImageResource((Integer) path);
    }
}
