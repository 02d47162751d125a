/*
 * Stand-in for the LQR image picker (com.lqr.imagepicker), which no registry here serves: written
 * for this project from its callers, not the library's code. Builds the intent of the stand-in's
 * picking screen, ImageGridActivity, which returns the picked images in EXTRA_RESULT_ITEMS.
 */
package com.lqr.imagepicker;

import android.content.Context;
import android.content.Intent;

import com.lqr.imagepicker.ui.ImageGridActivity;

public class ImagePicker {
    /** Result: ArrayList<ImageItem> (serializable) of the picked images. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** Result: whether the images are to be compressed (the stand-in always returns true). */
    public static final String EXTRA_COMPRESS = "extra_compress";

    private boolean showCamera;

    public static ImagePicker picker() {
        return new ImagePicker();
    }

    /** Kept as a setting only: the stand-in's screen has no camera. */
    public ImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public Intent buildPickIntent(Context context) {
        return new Intent(context, ImageGridActivity.class);
    }
}
