/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: written
 * for this project from its callers, not the library's code. createAlbum(...).start(requestCode)
 * opens the stand-in's picking screen, EasyPhotosActivity, which returns the picked photo in
 * RESULT_PHOTOS.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    /** Result: ArrayList<Photo> (parcelable) of the picked photos. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }
}
