// Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal.model), not the library:
// written from the app's calls.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * A picked or taken photo: its file path.
 */
public class PhotoInfo implements Serializable {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
