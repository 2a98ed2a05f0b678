// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves here: only the members AnimeIn calls.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * Only ON here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    private CropImageView() {
    }
}
