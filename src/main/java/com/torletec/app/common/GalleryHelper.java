/*
 * Wraps the GalleryFinal picker. initGalleryFinal builds a static configuration with a
 * Glide-backed image loader, the cache and image directories from FileUtils and a dark theme, then
 * passes it to GalleryFinal.init. showPhotoPopup shows a bottom menu with camera, gallery and
 * cancel entries. Each entry, and a tap on the background image, starts a fade-out through
 * dismissPopup. The camera and gallery entries then call GalleryFinal with the matching request
 * code and the caller's callback.
 */
package com.torletec.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.torletec.b.app.R;
import com.torletec.b.app.util.FileUtils;

import java.io.File;

/**
 * 图片选择、拍摄
 */
public class GalleryHelper {

    private static CoreConfig coreConfig;
    private static PictureGalleryFinalImageLoader imageLoader;
    private static FunctionConfig galleryConfig;
    /**
     * One code per menu entry, passed to GalleryFinal together with the caller's callback; both
     * are static and not final.
     */
    public static int REQUEST_CODE_CAMERA = 100;
    public static int REQUEST_CODE_GALLERY = 101;

    /**
     * 图片选择和拍摄基础配置
     */
    public static void initGalleryFinal(Context context) {
        galleryConfig = new FunctionConfig.Builder()
                .d(false)
                .a(true)
                .b(false)
                .c(true)
                .g(false)
                .build();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap
        // memory but dropping alpha.
        imageLoader = new PictureGalleryFinalImageLoader(Bitmap.Config.RGB_565);
        coreConfig = new CoreConfig.Builder(context, imageLoader, ThemeConfig.DARK)
                .setFunctionConfig(galleryConfig)
                .b(new File(FileUtils.imageCacheDir))
                .a(new File(FileUtils.imageDir))
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * 上传图片获取方式选择菜单
     */
    public static void showPhotoPopup(final Context context, View parentView, final GalleryFinal.OnHanlderResultCallback callback, final FunctionConfig functionConfig) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_photo, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // On older platform versions a popup closes on an outside touch only when a background
        // drawable is set, which is why an empty one is set here next to setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopwindowAnimationStyle);

        TextView actionCamera = (TextView) contentView.findViewById(R.id.tv_select_camera);
        TextView actionGallery = (TextView) contentView.findViewById(R.id.tv_select_gallery);
        TextView actionCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_photo_background);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        imageView.startAnimation(animation);

        actionCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissPopup only starts the fade; the popup closes after the animation ends,
                // while the GalleryFinal call below runs right away.
                dismissPopup(context, imageView, popupWindow);
                // A null functionConfig selects the two-argument call; otherwise the caller's
                // config is passed along as well.
                if( functionConfig == null ) {
                    GalleryFinal.b(REQUEST_CODE_CAMERA, callback);
                } else {
                    GalleryFinal.b(REQUEST_CODE_CAMERA, functionConfig, callback);
                }
            }
        });

        actionGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(context, imageView, popupWindow);
                if( functionConfig == null ) {
                    GalleryFinal.a(REQUEST_CODE_GALLERY, callback);
                } else {
                    GalleryFinal.a(REQUEST_CODE_GALLERY, functionConfig, callback);
                }
            }
        });

        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(context, imageView, popupWindow);
            }
        });

        // Tapping the background image closes the menu without any action, the same as cancel.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(context, imageView, popupWindow);
            }
        });

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private static void dismissPopup(Context context, final ImageView imageView, final PopupWindow popupWindow) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted to this thread's handler, so it runs after the animation end
                // callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if( popupWindow != null ) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animation);
    }
}
