package com.smart.ads.internal.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.smart.ads.internal.adview.FacebookInterstitialAdView;
import com.smart.ads.internal.adview.InterstitialRenderer;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.SimpleAdViewBinder;
import com.smart.antivrus.security.R;

/**
 * Full-screen host of the self-drawn interstitials: a Facebook native ad
 * (FacebookInterstitialAdView) or a KuKlu ad (InterstitialRenderer) on an interstitial slot. The
 * binder hands itself over while it builds its view, then starts this screen with the context it
 * builds with; the screen shows the binder's view, bound by then. Closing the screen (its close
 * button or back) reports the dismissal through AdManager, which fires the slot's ShowCallback.
 */
public class InterstitialActivity extends Activity {
    private static SimpleAdViewBinder binder;
    private SimpleAdViewBinder shown;

    public static void setBinder(FacebookInterstitialAdView adView) {
        binder = adView;
    }

    public static void setRenderer(InterstitialRenderer renderer) {
        binder = renderer;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = binder;
        if (shown == null) {
            finish();
            return;
        }
        View adView = shown.getView();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        View content = adView;
        // A view without its own close button is framed by the one of activity_interstitial.
        if (adView.findViewById(R.id.close) == null) {
            content = getLayoutInflater().inflate(R.layout.activity_interstitial, null);
            ((ViewGroup) content.findViewById(R.id.ad_container)).addView(adView);
        }
        content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shown != null && isFinishing()) {
            if (binder == shown) {
                binder = null;
            }
            AdManager.handleAdDismissed(shown.ad);
        }
    }
}
