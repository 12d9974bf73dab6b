/*
 * Builds and fills a Facebook native ad card whose call-to-action is a TextView, using the
 * facebook_native_ads_no_image layout for ad type 14. createView inflates the shared ad_layout
 * shell, puts one of two Facebook layouts into its ad_container frame and caches the child views,
 * which bindAd depends on. The first bindAd fills the text, the icon and a screen-sized media
 * view, and places the AdChoices badge according to the type. It also registers the click area
 * chosen by AdStateStore and records a show through AdManager.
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

public class FacebookNativeAdView extends AdViewBinder {
    FrameLayout adContainer;
    ImageView iconView;
    TextView titleView;
    TextView bodyView;
    MediaView mediaView;
    TextView ctaView;
    FrameLayout imageLayout;
    AdChoicesView adChoicesView;
    View rootView;

    public FacebookNativeAdView(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        // An Activity parent contributes its application context, not the Activity itself, so
        // inflation and the AdChoices view run on the application context. A null parent keeps the
        // constructor's context.
        if (parent != null) {
            Context parentContext = parent.getContext();
            if (parentContext != null && parentContext instanceof Activity) {
                context = parentContext.getApplicationContext();
            }
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        FrameLayout adFrame = rootView.findViewById(R.id.ad_container);
        // Type 14 picks facebook_native_ads_no_image and every other type picks
        // facebook_native_ads. bindAd checks the same type to decide where the AdChoices badge
        // goes, so the two checks must stay in step.
        if (ad.getType() == 14) {
            // With attachToRoot true, inflate returns adFrame itself, so adContainer is the
            // ad_container frame that holds the inflated content.
            adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.facebook_native_ads_no_image, adFrame, true);
        } else {
            adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.facebook_native_ads, adFrame, true);
        }

        iconView = adContainer.findViewById(R.id.nativeAdIcon);
        titleView = adContainer.findViewById(R.id.nativeAdTitle);
        bodyView = adContainer.findViewById(R.id.nativeAdBody);
        mediaView = adContainer.findViewById(R.id.nativeAdMedia);
        ctaView = adContainer.findViewById(R.id.nativeAdCallToAction);
        imageLayout = adContainer.findViewById(R.id.layout_fb_image);
        return rootView;
    }

    @Override
    public View bindAd(Object o) {
        NativeAd nativeAd = (NativeAd) o;
        // The tag works as a bound flag. After the first fill, later calls return rootView
        // untouched and record no further show.
        if (ctaView.getTag() == null) {
            ctaView.setTag(nativeAd);
            ctaView.setText(nativeAd.getAdCallToAction());
            ctaView.setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getAdTitle());
            bodyView.setText(nativeAd.getAdBody());

            // Null or empty body text sets the body view to GONE, so it takes no space, while any
            // text makes it visible.
            if (TextUtils.isEmpty(nativeAd.getAdBody())) {
                bodyView.setVisibility(View.GONE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
            }
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
            NativeAd.Image image = nativeAd.getAdCoverImage();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Width is the screen width less 16dp, and height follows the cover's aspect ratio,
            // capped at a third of the screen height. Example: a 720x1280 screen, dpToPx giving 32
            // and a 1000x1000 cover give width 688 and height 688. The cap is 1280/3 = 426, so the
            // media view is 688x426.
            int adWidth = dm.widthPixels - AdLayoutUtil.dpToPx(context, 16) ;
            int adHeight = (int) (adWidth / (double)imageWidth * imageHeight);
            int maxAdHeight = dm.heightPixels / 3;
            adHeight = Math.min(adHeight, maxAdHeight);

            mediaView.setLayoutParams(new FrameLayout.LayoutParams(adWidth, adHeight));

            mediaView.setNativeAd(nativeAd);

            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(context, nativeAd, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdLayoutUtil.dpToPx(context, 24), AdLayoutUtil.dpToPx(context, 24));
                layoutParams.gravity = Gravity.END;
                // Type 14 puts the badge on the outer container, and all other types put it inside
                // imageLayout. In both cases it sits at the end edge, 24dp square, and is created
                // only once per binder.
                if (ad.getType() == 14) {
                    adContainer.addView(adChoicesView, layoutParams);
                } else {
                    imageLayout.addView(adChoicesView, layoutParams);
                }
            }

            //注册点击区域
            int zone = AdStateStore.getAdClickZone(context, ad.getType());
            // Only zones 2 and 3 fill this list with the views allowed to take clicks. Any other
            // value registers the whole container.
            ArrayList<View> list = new ArrayList<>();
            if (zone == 1) {//全屏点击
                nativeAd.registerViewForInteraction(adContainer);
            } else if (zone == 2) {
                list.add(ctaView);
                list.add(mediaView);
                nativeAd.registerViewForInteraction(adContainer, list);// 只有按钮和Banner区域可以点击
            } else if (zone == 3) {
                list.add(ctaView);
                nativeAd.registerViewForInteraction(adContainer, list);// 按钮可以点击
            } else {//默认全屏点击
                nativeAd.registerViewForInteraction(adContainer);
            }

            //记录展示次数
            AdManager.handleAdShow(ad);
        }
        // The same rootView is returned whether or not this call did the binding.
        return rootView;
    }

}
