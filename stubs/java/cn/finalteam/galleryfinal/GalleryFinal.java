// Stand-in for GalleryFinal (cn.finalteam.galleryfinal), not the library: written from the app's
// calls. The picker and the camera are devices; here both answer with the newest image file in
// the take-photo folder given to CoreConfig (Builder.a(File)), or fail when it holds none.
// The static open methods keep the letter names the app calls them by.
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {

    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** openGallerySingle */
    public static void a(int requestCode, OnHanlderResultCallback callback) {
        deliver(requestCode, callback);
    }

    /** openGallerySingle with its own options */
    public static void a(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, callback);
    }

    /** openCamera */
    public static void b(int requestCode, OnHanlderResultCallback callback) {
        deliver(requestCode, callback);
    }

    /** openCamera with its own options */
    public static void b(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, callback);
    }

    /** Answers later on the main thread, as the real picker does after its own screen closes. */
    private static void deliver(final int requestCode, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        final File photo = newestImage(coreConfig == null ? null : coreConfig.getTakePhotoFolder());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photo == null) {
                    callback.onHanlderFailure(requestCode, coreConfig == null ? "GalleryFinal is not initialised" : "no photo");
                } else {
                    List<PhotoInfo> photos = new ArrayList<>();
                    photos.add(new PhotoInfo(photo.getPath()));
                    callback.onHanlderSuccess(requestCode, photos);
                }
            }
        });
    }

    private static File newestImage(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        File newest = null;
        for (File file : files == null ? new File[0] : files) {
            boolean image = file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)");
            if (image && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }
}
