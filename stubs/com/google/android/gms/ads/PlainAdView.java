package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the Google Mobile Ads stand-in: the view both ad views are. loadAd answers once on the
 * main looper, without network: a plain ad built from the unit id (as title, with a short body,
 * a call to action and a solid placeholder image), or error 1 (invalid request) where the unit id
 * is empty. A tap on the loaded ad is its click: the ad opens and the user leaves the app.
 */
class PlainAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    PlainAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(1);
                    return;
                }
                removeAllViews();
                addView(buildAd(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdOpened();
                            listener.onAdLeftApplication();
                        }
                    }
                });
                listener.onAdLoaded();
            }
        });
    }

    /** No callback follows a destroy. */
    public void destroy() {
        listener = null;
    }

    private View buildAd() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout ad = new LinearLayout(context);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(adUnitId);
        ad.addView(title);
        TextView body = new TextView(context);
        body.setText("Sponsored");
        ad.addView(body);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(0xFFBDBDBD));
        int height = adSize == null ? 50 : adSize.height / 2;
        ad.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * density)));
        TextView cta = new TextView(context);
        cta.setText("Learn More");
        ad.addView(cta);
        return ad;
    }
}
