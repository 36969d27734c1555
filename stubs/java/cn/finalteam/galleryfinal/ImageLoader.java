// Stand-in for GalleryFinal's ImageLoader interface (cn.finalteam.galleryfinal), not the library:
// written from the app's calls (PictureGalleryFinalImageLoader implements it).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import java.io.Serializable;

/**
 * Loads the picker's thumbnails.
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
