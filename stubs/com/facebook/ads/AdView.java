package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network banner view. loadAd() answers once on the main looper; a
 * loaded banner shows the plain ad of PlainAd, and a tap on it is the ad's click.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.answer(placementId, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(PlainAd.banner(getContext(), placementId));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(AdView.this);
                        }
                    }
                });
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, new AdError(PlainAd.NO_FILL, "No fill"));
                }
            }
        });
    }

    /** No callback follows a destroy. */
    public void destroy() {
        listener = null;
    }
}
