// Stand-in for youth banner 1.x's ImageLoader (the library is not served here): the interface the app's GlideImageLoader and NormalImageLoader implement to draw one banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * This stub makes ImageLoader an interface, whereas banner 1.x makes it an abstract class that
 * also supplies createImageView.
 */
public interface ImageLoader extends Serializable {
	void displayImage(Context context, Object path, ImageView imageView);
}
