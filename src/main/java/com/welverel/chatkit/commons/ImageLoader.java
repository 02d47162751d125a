package com.welverel.chatkit.commons;

import android.widget.ImageView;

/**
 * Loads an image url into a view; the lists call it for avatars and images. payload is whatever
 * the caller wants to pass through (may be null).
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
