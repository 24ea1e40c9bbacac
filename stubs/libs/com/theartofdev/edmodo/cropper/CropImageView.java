// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served): only the
// guidelines option the app passes; the stand-in crop has no guideline overlay to draw.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        /**
         * Only ON here; the real enum also has OFF and ON_TOUCH.
         */
        ON
    }
}
