/*
 * Builds and fills a Facebook native ad card whose call-to-action is a Button. createView inflates
 * the shared ad_layout shell, inflates the Facebook card into its ad_container frame and caches
 * the child views in fields. bindAd must come after createView, because it reads those fields.
 * bindAd fills the text, the icon and a screen-sized media view, adds the AdChoices badge,
 * registers the click area chosen by AdStateStore and records one show through AdManager. The
 * Button's tag marks the card as bound, so only the first bindAd call does any of this.
 */
package com.smart.ads.internal.adview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.ads.internal.ggcl.AdLayoutUtil;
import com.smart.antivrus.security.R;

import java.util.ArrayList;

public class FacebookButtonNativeAdView extends AdViewBinder {
    FrameLayout adContainer;
    ImageView iconView;
    TextView titleView;
    TextView bodyView;
    MediaView mediaView;
    Button ctaButton;
    FrameLayout imageLayout;
    AdChoicesView adChoicesView;
    View rootView;

    public FacebookButtonNativeAdView(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        // An Activity context taken from the parent replaces the constructor's context, and later
        // inflation, system-service and AdChoices calls then use it. A parent context that is not
        // an Activity is ignored.
        Context parentContext = parent.getContext();
        if (parentContext != null && parentContext instanceof Activity) {
            context = parentContext;
        }
        // With attachToRoot false the parent only supplies layout params, and the caller attaches
        // rootView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        FrameLayout adFrame = rootView.findViewById(R.id.ad_container);
        // attachToRoot true returns adFrame itself, so adContainer is the ad_container frame.
        adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.facebook_native_ads, adFrame, true);
        iconView = adContainer.findViewById(R.id.nativeAdIcon);
        titleView = adContainer.findViewById(R.id.nativeAdTitle);
        bodyView = adContainer.findViewById(R.id.nativeAdBody);
        mediaView = adContainer.findViewById(R.id.nativeAdMedia);
        ctaButton = adContainer.findViewById(R.id.nativeAdCallToAction);
        imageLayout = adContainer.findViewById(R.id.layout_fb_image);
        return rootView;
    }

    @Override
    public View bindAd(Object o) {
        final NativeAd nativeAd = (NativeAd) o;
        // The tag doubles as a bound flag. Once it is set, later bindAd calls skip everything,
        // even with a different NativeAd, and only return rootView, so a show is counted once per
        // view.
        if (ctaButton.getTag() == null) {
            ctaButton.setTag(nativeAd);
            ctaButton.setText(nativeAd.getAdCallToAction());
            ctaButton.setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getAdTitle());
            bodyView.setText(nativeAd.getAdBody());

            // Null or empty body text hides the body view so it takes no space. Any text makes the
            // view visible, and one second later the view requests focus through a runnable posted
            // to its own message queue.
            if (TextUtils.isEmpty(nativeAd.getAdBody())) {
                bodyView.setVisibility(View.GONE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bodyView.requestFocus();
                        bodyView.requestFocusFromTouch();
                    }
                }, 1000);
            }
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
            NativeAd.Image image = nativeAd.getAdCoverImage();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Media width is the screen width less 16dp, and its height keeps the cover image's
            // aspect ratio, capped at a third of the screen height. Example: a 1080x1920 screen,
            // dpToPx giving 48 and a 1200x628 cover give width 1032 and height 1032/1200*628 =
            // 540.08, cast to 540. The cap is 640, so the height stays 540. A cover width of 0
            // makes the double division infinite, the int cast yields Integer.MAX_VALUE, and the
            // cap then applies.
            int adWidth = dm.widthPixels - AdLayoutUtil.dpToPx(context, 16) ;
            int adHeight = (int) (adWidth / (double)imageWidth * imageHeight);
            int maxAdHeight = dm.heightPixels / 3;
            adHeight = Math.min(adHeight, maxAdHeight);

            mediaView.setLayoutParams(new FrameLayout.LayoutParams(adWidth, adHeight));

            mediaView.setNativeAd(nativeAd);

            // The badge is created only once per binder and is added to the container at its end
            // edge, 24dp square.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, nativeAd, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdLayoutUtil.dpToPx(context, 24), AdLayoutUtil.dpToPx(context, 24));
                layoutParams.gravity = Gravity.END;
                adContainer.addView(adChoicesView, layoutParams);
            }

            //注册点击区域
            int zone = AdStateStore.getAdClickZone(context, ad.getType());
            // The list is filled only for zones 2 and 3, where it names the clickable child views.
            // Zone 1 and all other values register the whole container.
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

            //记录展示次数
            AdManager.handleAdShow(ad);
        }
        // Returned in every case, so an already bound view is handed back unchanged.
        return rootView;
    }

}
