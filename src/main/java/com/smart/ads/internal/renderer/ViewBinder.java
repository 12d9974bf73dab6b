/*
 * Immutable set of resource ids telling the renderers which layout to inflate and which child
 * views hold the title, text, call-to-action, main image, icon and privacy icon. It can be made
 * only through Builder, which requires the layout id and takes the other ids through chained
 * setters.
 */
package com.smart.ads.internal.renderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewBinder {
    /**
     * The fields are package-private so that ViewHolder and the renderers in this package can read
     * them directly.
     */
    final int ctaId;
    final Map<String, Integer> extraIds;
    final int iconId;
    final int layoutId;
    final int mainImageId;
    final int privacyIconId;
    final int textId;
    final int titleId;

    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int ctaId;
        private int mainImageId;
        private int iconId;
        /**
         * privacyIconId has no setter, so every built binder carries 0 for it.
         */
        private int privacyIconId;
        /**
         * The constructor replaces this value with a fresh HashMap, and no setter adds entries, so
         * extraIds is always empty in built binders.
         */
        private Map<String, Integer> extraIds = Collections.emptyMap();

        public Builder(int resLayoutId) {
            this.layoutId  =resLayoutId;
            this.extraIds = new HashMap<>();
        }

        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        public final Builder setCtaId(int ctaId) {
            this.ctaId = ctaId;
            return this;
        }

        public final Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public final ViewBinder build() {
            return new ViewBinder(this);
        }

    }

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.ctaId = builder.ctaId;
        this.mainImageId = builder.mainImageId;
        this.iconId = builder.iconId;
        this.privacyIconId = builder.privacyIconId;
        // The builder's map instance itself is stored; it is not copied.
        this.extraIds = builder.extraIds;
    }

}
