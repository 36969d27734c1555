/*
 * Static Glide helpers that load an image into an ImageView. Paths that StringUtils.isHttpUrl does
 * not accept are prefixed with ApiUrl.baseUrl. displayFit and displayScaled are shorthands for
 * displaySized, which loads into a SimpleTarget and passes the bitmap, or the error drawable's
 * bitmap, to showScaledBitmap. showScaledBitmap can round the corners and sizes the view from the
 * screen width. displayResource loads a resource as a GIF, and downloadFile blocks until Glide has
 * the file.
 */
package com.torletec.app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torletec.b.app.R;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.util.BitmapUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.StringUtils;

import java.io.File;

public class ImageLoaderUtils {

    /**
     * 加载一般图片
     *
     * @param context 上下文对象
     * @param path 图片路径（相对路径或http完整路径）
     * @param imageView 图片显示控件
     */
    public static void displayImage( Context context, String path, ImageView imageView ) {
        // A relative path such as "img/a.jpg" is appended directly to baseUrl with no separator
        // added, so the slash must already be on one side.
        path = StringUtils.isHttpUrl(path) ? path : ApiUrl.baseUrl + path;

        Glide.with(context)
                .load(path)
                .asBitmap()
                .placeholder(R.mipmap.empty_photo)
                .error(R.mipmap.empty_photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载一般图片，界面已关闭时不加载
     *
     * @param context 上下文对象
     * @param path 图片路径（相对路径或http完整路径）
     * @param imageView 图片显示控件
     */
    public static void displaySafe( Context context, String path, ImageView imageView) {
        path = StringUtils.isHttpUrl(path) ? path : ApiUrl.baseUrl + path;

        // The context must be an Activity because it is cast before isFinishing is checked; a null
        // context simply skips the load.
        if( context != null && !((Activity) context).isFinishing() ) {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .placeholder(R.mipmap.default_image_small)
                    .error(R.mipmap.default_image_small)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * 根据图片规格加载，图片铺满屏幕宽度，等比缩放，高度自适应
     */
    public static void displayFit(final Context context, String path, final ImageView imageView) {
        // fullSize 1 and margin 0 give the full screen width, and corner 0 skips rounding.
        ImageLoaderUtils.displaySized(context, path, imageView, 1, 0, 0);
    }

    /**
     * 根据图片规格加载，图片铺满屏幕，等比缩放，根据fullSize分割屏幕，高度等比缩放
     */
    public static void displayScaled(final Context context, String path, final ImageView imageView, int fullSize, int margin) {
        ImageLoaderUtils.displaySized(context, path, imageView, fullSize, margin, 0);
    }

    /**
     * 根据图片规格加载，图片铺满屏幕，等比缩放，根据fullSize分割屏幕，高度等比缩放，并指定圆角度数
     */
    public static void displaySized(final Context context, String path, final ImageView imageView, final int fullSize, final int margin, final int corner) {
        path = StringUtils.isHttpUrl(path) ? path : ApiUrl.baseUrl + path;
        Glide.with(context)
                .load(path)
                .asBitmap()
                .error(R.mipmap.loading_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        showScaledBitmap(context, resource, imageView, fullSize, margin, corner);
                    }

                    @Override
                    public void onLoadFailed(Exception error, Drawable errorDrawable) {
                        // Glide passes the error image set above as errorDrawable; it is cast to
                        // BitmapDrawable so it gets the same sizing as a loaded image.
                        Bitmap resource = ((BitmapDrawable) errorDrawable).getBitmap();
                        showScaledBitmap(context, resource, imageView, fullSize, margin, corner);
                    }
                });
    }

    /**
     * 加载一般图片
     *
     * @param context 上下文对象
     * @param resId 图片资源路径
     * @param imageView 图片显示控件
     */
    public static void displayResource( Context context,  int resId,  ImageView imageView ) {
        // The resource is decoded as a GIF, and SOURCE keeps only the original data in the disk
        // cache.
        Glide.with(context)
                .load(resId)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    public static File downloadFile(Context context, String path) {
        File file = null;

        try {
            // Integer.MIN_VALUE for both sizes asks for the original size, and get blocks the
            // calling thread, so call this off the main thread; any exception leaves the result
            // null.
            file = Glide.with(context)
                    .load(path)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    private static void showScaledBitmap(Context context, Bitmap bitmap,
                                         ImageView imageView, int fullSize, int padding, int corner) {
        if (bitmap != null) {
            // Rounding happens before the size is measured; corner is given in dp and converted to
            // px.
            if (corner > 0) {
                bitmap = BitmapUtils.toRoundCorner(bitmap, DensityUtil.dp2px(context, corner));
            }
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // Example: screen width 1080, padding 40 and fullSize 2 give (1080 - 40) / 2 = 520 px;
            // integer division drops any remainder.
            int scaledWidth = (DensityUtil.getScreenWidth() - padding) / fullSize;
            // Keeps the aspect ratio: an 800 by 400 bitmap has a ratio of 2, so a width of 520
            // becomes a height of 260.
            int scaledHeight = (int) (scaledWidth / (width / height));

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // If the view has no layout params it keeps its size and only the bitmap is set.
            if (layoutParams != null) {
                layoutParams.width = scaledWidth;
                layoutParams.height = scaledHeight;
                imageView.setLayoutParams(layoutParams);
            }
            imageView.setImageBitmap(bitmap);
        }
    }
}
