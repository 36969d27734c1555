// Stand-in for GalleryFinal's CoreConfig (cn.finalteam.galleryfinal), not the library:
// written from the app's calls. Builder a(File) / b(File) keep the letter names the app calls
// them by: the take-photo folder and the edit-cache folder.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

/**
 * Global picker setup handed to GalleryFinal.init.
 */
public class CoreConfig {

    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final FunctionConfig functionConfig;
    private final File takePhotoFolder;
    private final File editPhotoCacheFolder;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        functionConfig = builder.functionConfig;
        takePhotoFolder = builder.takePhotoFolder;
        editPhotoCacheFolder = builder.editPhotoCacheFolder;
    }

    /** Where the camera puts its photos; the stand-in picks from here. */
    File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    public static class Builder {

        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private File takePhotoFolder;
        private File editPhotoCacheFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        /** setTakePhotoFolder */
        public Builder a(File folder) {
            takePhotoFolder = folder;
            return this;
        }

        /** setEditPhotoCacheFolder */
        public Builder b(File folder) {
            editPhotoCacheFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
