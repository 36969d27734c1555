// Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal), not the library:
// written from the app's calls. The Builder setters keep the letter names the app calls them by.
package cn.finalteam.galleryfinal;

/**
 * Options of one pick. The stand-in keeps them but its picker does not crop, rotate or edit.
 */
public class FunctionConfig {

    private final boolean editable, crop, rotate, camera, cropSquare, forceCrop, preview;

    private FunctionConfig(Builder builder) {
        editable = builder.editable;
        crop = builder.crop;
        rotate = builder.rotate;
        camera = builder.camera;
        cropSquare = builder.cropSquare;
        forceCrop = builder.forceCrop;
        preview = builder.preview;
    }

    public static class Builder {

        private boolean editable, crop, rotate, camera, cropSquare, forceCrop, preview;

        /** setEnableEdit */
        public Builder a(boolean enable) {
            editable = enable;
            return this;
        }

        /** setEnableCrop */
        public Builder b(boolean enable) {
            crop = enable;
            return this;
        }

        /** setEnableRotate */
        public Builder c(boolean enable) {
            rotate = enable;
            return this;
        }

        /** setEnableCamera */
        public Builder d(boolean enable) {
            camera = enable;
            return this;
        }

        /** setCropSquare */
        public Builder e(boolean enable) {
            cropSquare = enable;
            return this;
        }

        /** setForceCrop */
        public Builder f(boolean enable) {
            forceCrop = enable;
            return this;
        }

        /** setEnablePreview */
        public Builder g(boolean enable) {
            preview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
