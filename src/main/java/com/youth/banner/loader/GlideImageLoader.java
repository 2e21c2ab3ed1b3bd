/*
 * Image loader that passes any path Glide accepts to Glide, which loads it into the image view
 * using the given context.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 实现 ImageLoader
 */

public class GlideImageLoader implements ImageLoader {
    private static final long serialVersionUID = 1L;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
