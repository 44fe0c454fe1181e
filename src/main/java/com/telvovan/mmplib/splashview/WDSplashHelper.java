/*
 * The Builder gathers the images, countdown, skip-button style, dismiss animation and listener.
 * build() then swaps any earlier splash for a new WDSplashView laid full-size over the activity's
 * content. The static field holds that view, and through it the activity, until destroy() runs.
 */
package com.telvovan.mmplib.splashview;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Builds the splash view over the activity's content. Only one splash lives at a time; destroy()
 * releases it with its activity.
 */
public class WDSplashHelper {

    /**
     * Written only by build() and destroy().
     */
    private static WDSplashView sSplashView;

    public static Builder getBuilder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Does nothing when no splash exists. release stops the view's timers, drops its listener and
     * detaches it from its parent.
     */
    public static void destroy() {
        if (sSplashView != null) {
            sSplashView.release();
            sSplashView = null;
        }
    }

    public static class Builder {
        final Activity activity;
        int defaultRes;
        int logoRes;
        // seconds the ad shows; 0 takes the ad's own showTime
        int countDown;
        /**
         * Defaults are 12dp text, a 40dp round skip button, a 16dp margin, and white text on black
         * at alpha 0x88.
         */
        int textSizeDp = 12;
        int textBackgroundSizeDp = 40;
        int textMarginDp = 16;
        int textColor = 0xffffffff;
        int textBackgroundColor = 0x88000000;
        Animation dismissAnimation;
        WDSplashView.OnClickSplashListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder defaultRes(int res) {
            defaultRes = res;
            return this;
        }

        public Builder countDown(int seconds) {
            countDown = seconds;
            return this;
        }

        public Builder textSizeDp(int dp) {
            textSizeDp = dp;
            return this;
        }

        public Builder textBackgroundSizeDp(int dp) {
            textBackgroundSizeDp = dp;
            return this;
        }

        public Builder textMarginDp(int dp) {
            textMarginDp = dp;
            return this;
        }

        /**
         * Takes a colour value, not a resource id, and uses it as is for the skip text.
         */
        public Builder textColorRes(int color) {
            textColor = color;
            return this;
        }

        public Builder textBackgroudColorRes(int color) {
            textBackgroundColor = color;
            return this;
        }

        public Builder setLogoRes(int res) {
            logoRes = res;
            return this;
        }

        public Builder dismissAnimation(Animation animation) {
            dismissAnimation = animation;
            return this;
        }

        public Builder listenr(WDSplashView.OnClickSplashListener l) {
            listener = l;
            return this;
        }

        /** Shows the default image at once; the ad, if any, comes through SplashApiHelper. */
        public WDSplashView build() {
            // Any earlier splash is released first, so a second build() never leaves an old view
            // attached.
            destroy();
            // Added last to android.R.id.content at full size, so it lies over everything already
            // there.
            sSplashView = new WDSplashView(this);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(sSplashView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return sSplashView;
        }
    }
}
