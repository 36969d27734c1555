package com.torletec.app.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.torletec.b.app.R;

/**
 * GalleryFinal图片加载器
 */
public class PictureGalleryFinalImageLoader implements ImageLoader {

    private Bitmap.Config mImageConfig;

    public PictureGalleryFinalImageLoader() {
        this.mImageConfig = Bitmap.Config.RGB_565;
    }
    public PictureGalleryFinalImageLoader(Bitmap.Config imageConfig) {
        this.mImageConfig = imageConfig;
    }

    @Override
    public void displayImage(Activity activity, String path, final GFImageView imageView, Drawable defaultDrawable, int width, int height) {

        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width,height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void setRequest(Request request) {
                        // Keeping the request under adapter_item_tag_key leaves the view's plain
                        // tag free; Glide reads it back through getRequest, so a new load into the
                        // same recycled view can clear the earlier one.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }

}
