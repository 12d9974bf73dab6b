/*
 * Builds the Facebook interstitial layout and fills it with a NativeAd. createView takes an
 * Activity context from the parent when there is one, registers this binder with
 * InterstitialActivity and starts it. It then inflates a full-size shell with the interstitial
 * content in its ad_container frame and caches the child views. bindAd, which needs those fields,
 * fills the title, subtitle, icon and media, adds the AdChoices badge and registers the click
 * area, but counts no show. The show is recorded in getView instead, once per call.
 */
package com.smart.ads.internal.adview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.SimpleAdViewBinder;
import com.smart.ads.internal.ggcl.AdLayoutUtil;
import com.smart.antivrus.security.R;

import java.util.ArrayList;

/**
 * 插屏广告
 */
public class FacebookInterstitialAdView extends SimpleAdViewBinder {
    FrameLayout adContainer;
    ImageView iconView;
    private TextView subtitleView;
    TextView titleView;
    MediaView mediaView;
    Button ctaButton;
    FrameLayout imageLayout;
    AdChoicesView adChoicesView;
    View rootView;


    public FacebookInterstitialAdView(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        // A null parent is allowed here, and the constructor's context is then kept. Only an
        // Activity context replaces the stored one.
        if (parent != null && parent.getContext() instanceof Activity) {
            context = parent.getContext();
        }
        // Stored statically on InterstitialActivity before inflation; the activity is then started
        // with this context.
        InterstitialActivity.setBinder(this);
        InterstitialActivity.start(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_match_interstitial, parent, false);
        // MATCH_PARENT in both directions replaces whatever params inflate derived from the
        // parent, so rootView fills the container it is later added to.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        FrameLayout adFrame = rootView.findViewById(R.id.ad_container);
        // attachToRoot true returns adFrame, so adContainer is the ad_container frame itself.
        adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.facebook_intersitial_ads, adFrame, true);
        iconView = adContainer.findViewById(R.id.nativeAdIcon);
        titleView = adContainer.findViewById(R.id.nativeAdTitle);
        subtitleView = adContainer.findViewById(R.id.nativeAdSubTitle);
        mediaView = adContainer.findViewById(R.id.nativeAdMedia);
        ctaButton = adContainer.findViewById(R.id.nativeAdCallToAction);
        imageLayout = adContainer.findViewById(R.id.layout_fb_image);
        return rootView;
    }

    @Override
    public View bindAd(Object o) {
        NativeAd nativeAd = (NativeAd) o;
        // The tag marks the view as bound. Only the first call fills it, and later calls, with any
        // NativeAd, just return rootView.
        if (ctaButton.getTag() == null) {
            ctaButton.setTag(nativeAd);
            ctaButton.setText(nativeAd.getAdCallToAction());
            ctaButton.setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getAdTitle());
            subtitleView.setText(nativeAd.getAdSubtitle());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // The media view spans the full screen width and a third of the screen height, with no
            // regard to the cover image's aspect ratio. On a 1080x1920 screen that is 1080x640.
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels/3));

            mediaView.setNativeAd(nativeAd);

            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, nativeAd, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdLayoutUtil.dpToPx(context, 24), AdLayoutUtil.dpToPx(context, 24));
                // The badge is created only once per binder and sits in the bottom-start corner of
                // the container.
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                adContainer.addView(adChoicesView, layoutParams);
            }

            //注册点击区域
            int zone = AdStateStore.getAdClickZone(context, ad.getType());
            // The list gets entries only for zones 2 and 3. For every other zone it stays empty
            // and unused.
            ArrayList<View> list = new ArrayList<>();
            if (zone == 1) {//全屏点击
                nativeAd.registerViewForInteraction(adContainer);
            } else if (zone == 2) {
                list.add(ctaButton);
                list.add(mediaView);
                nativeAd.registerViewForInteraction(adContainer, list);// 只有按钮和Banner区域可以点击
            } else if (zone == 3) {
                list.add(ctaButton);
                nativeAd.registerViewForInteraction(adContainer, list);// 按钮可以点击
            } else {//默认全屏点击
                nativeAd.registerViewForInteraction(adContainer);
            }
        }
        return rootView;
    }

    /**
     * Each call records a show, so the count follows how often the view is fetched, not how often
     * it is bound.
     */
    @Override
    public View getView() {
        //记录展示次数
        AdManager.handleAdShow(ad);
        return rootView;
    }

}
