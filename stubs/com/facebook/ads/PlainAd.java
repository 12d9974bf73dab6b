package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the Audience Network stand-in: what its ads show, built from the request alone (the
 * placement id as title, a short body and call to action, a solid placeholder image), and the
 * one answer a load gets on the main looper. Nothing goes over the network.
 */
class PlainAd {
    static final String BODY = "Sponsored";
    static final String CALL_TO_ACTION = "Learn More";
    /** The answer to a request without a placement id: no ad can fill it. */
    static final int NO_FILL = 1001;

    static Drawable placeholder() {
        return new ColorDrawable(0xFFBDBDBD);
    }

    static void answer(final String placementId, final Runnable loaded, final Runnable failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    failed.run();
                } else {
                    loaded.run();
                }
            }
        });
    }

    /** A one-line banner: placeholder image, title over body, call to action. */
    static View banner(Context context, String title) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageDrawable(placeholder());
        row.addView(image, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        TextView text = new TextView(context);
        text.setText(title + "\n" + BODY);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView cta = new TextView(context);
        cta.setText(CALL_TO_ACTION);
        row.addView(cta);
        return row;
    }
}
