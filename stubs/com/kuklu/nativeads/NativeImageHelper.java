package com.kuklu.nativeads;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * Stand-in for the KuKlu SDK's image loader: nothing is downloaded; an image that has a URL shows
 * a solid placeholder.
 */
public class NativeImageHelper {
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(url == null ? null : new ColorDrawable(0xFFBDBDBD));
    }
}
