package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Audience Network native ad. loadAd() answers once on the main looper: a
 * plain ad built from the placement id (PlainAd), or an error where the id is empty. A tap on a
 * view registered for interaction is the ad's click; nothing else clicks.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.answer(placementId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError(PlainAd.NO_FILL, "No fill"));
                }
            }
        });
    }

    /** No callback follows a destroy. */
    public void destroy() {
        listener = null;
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdSubtitle() {
        return PlainAd.BODY;
    }

    public String getAdBody() {
        return PlainAd.BODY;
    }

    public String getAdCallToAction() {
        return PlainAd.CALL_TO_ACTION;
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** The view and every view inside it take taps. */
    public void registerViewForInteraction(View view) {
        registerTree(view);
    }

    /** Only the listed views take taps. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            register(clickable);
        }
    }

    private void registerTree(View view) {
        register(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerTree(group.getChildAt(i));
            }
        }
    }

    private void register(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    /** Nothing is downloaded: the image is the solid placeholder. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(PlainAd.placeholder());
        }
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
