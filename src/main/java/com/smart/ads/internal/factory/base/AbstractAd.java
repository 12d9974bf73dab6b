/*
 * Base wrapper for one loaded ad: it holds the SDK ad object, the AdKey it was loaded for, a
 * weight for ordering, the render type last requested and a load time. Rendering goes through
 * createBinder, which records the type and asks the subclass for a fresh AdViewBinder. show and
 * prepareAd then call createView before bindAd on that binder. Subclasses override isExpired and
 * destroy where their SDK needs it, while the base never expires and releases nothing.
 */
package com.smart.ads.internal.factory.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public abstract class AbstractAd {
    /**
     * The SDK object given through setAd; subclasses cast it to their own SDK type when binding or
     * destroying.
     */
    protected Object ad;
    protected AdKey key;

    /**
     * The sort key for COMPARATOR; a weight of 0 counts as weightless.
     */
    protected long weight;
    protected int type;
    /**
     * Milliseconds from setLoadTime; the subclasses that expire read 0 as never set.
     */
    protected long loadTime;

    public boolean isWeightless() {
        return weight == 0;
    }

    public AbstractAd(AdKey key) {
        this.key = key;
    }

    public AdKey getKey() {
        return key;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A non-null bound view is added at full size. If the container already had children, the
     * previous last child fades out over 1000 ms while the new one fades in. Afterwards every child
     * but the last is removed.
     */
    public View show(int type, final ViewGroup container) {
        // What createView returns is not used here; only the view returned by bindAd is added.
        AdViewBinder binder = createBinder(container.getContext(), type);
        binder.createView(container);
        final View presented = binder.bindAd(ad);
        if (presented != null) {
            container.addView(presented, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The new view was appended last, so the earlier last child sits at index childCount -
            // 2.
            int childCount = container.getChildCount();
            if (childCount > 1) {
                // cross-fade from the previous child to the new one, then drop the older children
                final View previous = container.getChildAt(childCount - 2);
                if (previous != presented) {
                    ValueAnimator fade = ValueAnimator.ofFloat(0.0f, 1.0f);
                    fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The value runs from 0 to 1, so at 0.25 the old view has alpha 0.75
                            // and the new one 0.25.
                            float value = (float) animation.getAnimatedValue();
                            previous.setAlpha(1 - value);
                            presented.setAlpha(value);
                        }
                    });
                    fade.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removing from index 0 until one child remains keeps the view added
                            // last.
                            while (true) {
                                if (container.getChildCount() > 1) {
                                    container.removeViewAt(0);
                                } else {
                                    break;
                                }
                            }
                        }
                    });
                    fade.setDuration(1000);
                    fade.start();
                }
            }
        }
        // Returns the container rather than the bound view, even when nothing was added.
        return container;
    }

    /**
     * Renders with no parent: createView gets null, and whatever bindAd returns is passed back,
     * which is null for the interstitial binders.
     */
    public Object prepareAd(int type, Context context) {
        AdViewBinder binder = createBinder(context, type);
        binder.createView(null);
        return binder.bindAd(ad);
    }

    /**
     * type must be set before newBinder runs, because subclasses such as FacebookNativeAd read it
     * there.
     */
    public AdViewBinder createBinder(Context context, int type) {
        setType(type);
        return newBinder(context);
    }

    protected abstract AdViewBinder newBinder(Context context);

    public boolean isExpired() {
        return false;
    }

    public void destroy() {

    }

    /**
     * Sorts by ascending weight: weights 3 and 5 compare as -1, so the lighter ad comes first, and
     * equal weights give 0.
     */
    public static final Comparator<AbstractAd> COMPARATOR = new Comparator<AbstractAd>() {
        @Override
        public int compare(AbstractAd lhs, AbstractAd rhs) {
            if (lhs.getWeight() == rhs.getWeight()) {
                return 0;
            }
            return lhs.getWeight() > rhs.getWeight() ? 1 : -1;
        }
    };
}
