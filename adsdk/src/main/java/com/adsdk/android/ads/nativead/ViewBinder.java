/*
 * Holds the resource ids for a native ad layout: the layout itself and its title, body,
 * call-to-action, icon, media, advertiser and options views. The Builder collects the ids, and
 * build copies them into a new ViewBinder that exposes only getters. GoogleNativeAdHelper reads
 * these ids when it inflates and wires the ad view.
 */
package com.adsdk.android.ads.nativead;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class ViewBinder {

    /**
     * The layout inflated for each ad. The other fields are view ids inside it, and any id never
     * set stays 0.
     */
    private int layoutId;
    private int titleId;
    private int bodyId;
    private int actionId;
    private int iconId;
    private int mediaId;
    private int advertiserId;
    private int optionViewId;

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getOptionViewId() {
        return optionViewId;
    }

    /**
     * Setters return the builder for chaining. A setter that is never called leaves its id at 0.
     */
    public static class Builder {
        private int layoutId;
        private int titleId;
        private int bodyId;
        private int actionId;
        private int iconId;
        private int mediaId;
        private int advertiserId;
        private int optionViewId;

        public Builder setLayoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTitleId(@IdRes int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setBodyId(@IdRes int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public Builder setIconId(@IdRes int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setMediaId(@IdRes int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setActionId(@IdRes int actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setOptionViewId(int optionViewId) {
            this.optionViewId = optionViewId;
            return this;
        }

        /**
         * Copies the builder's current values into a fresh binder, so changing the builder
         * afterwards leaves this binder unchanged, and the builder can build more.
         */
        public ViewBinder build() {
            ViewBinder nativeViewBinder = new ViewBinder();
            nativeViewBinder.layoutId = layoutId;
            nativeViewBinder.titleId = titleId;
            nativeViewBinder.bodyId = bodyId;
            nativeViewBinder.mediaId = mediaId;
            nativeViewBinder.iconId = iconId;
            nativeViewBinder.actionId = actionId;
            nativeViewBinder.advertiserId = advertiserId;
            nativeViewBinder.optionViewId = optionViewId;
            return nativeViewBinder;
        }
    }
}
