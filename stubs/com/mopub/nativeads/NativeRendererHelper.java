package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the MoPub SDK's view fill helpers.
 */
public class NativeRendererHelper {
    public static void addTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** The icon shows only when the ad has one. */
    public static void addPrivacyInformationIcon(ImageView imageView, String imageUrl, String clickThroughUrl) {
        if (imageView == null) {
            return;
        }
        NativeImageHelper.loadImageView(imageUrl, imageView);
        imageView.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
    }

    /** Fills each extra view by its key: text into a TextView, an image URL into an ImageView. */
    public static void updateExtras(View root, Map<String, Integer> extraIds, Map<String, Object> extras) {
        if (root == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extraIds.entrySet()) {
            View view = root.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            if (view instanceof ImageView) {
                NativeImageHelper.loadImageView(value == null ? null : value.toString(), (ImageView) view);
            } else if (view instanceof TextView) {
                addTextView((TextView) view, value == null ? null : value.toString());
            }
        }
    }
}
