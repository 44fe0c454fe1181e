/*
 * A FrameLayout stacks a full-size image showing the default picture, a bottom-centred logo and a
 * round skip button at the top end; the logo and button stay hidden until showAd. showAd loads the
 * ad, reveals them and starts a one-second tick on a main-looper Handler. The tick, the skip
 * button and outside callers all end in dismiss(). release() clears the Handler and listener and
 * detaches the view.
 */
package com.telvovan.mmplib.splashview;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The splash: the default image, then the ad image with a skip button counting down. Every way
 * out (countdown over, skip, no ad, failed request) ends in one jumpOver().
 */
public class WDSplashView extends FrameLayout {

    public interface OnClickSplashListener {
        void jumpOver();

        void clickSplash(String link);
    }

    private final WDSplashHelper.Builder mBuilder;
    private final ImageView mImage;
    private final ImageView mLogo;
    private final TextView mSkip;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnClickSplashListener mListener;
    /**
     * Seconds still to show; set by showAd and counted down by mTick.
     */
    private int mLeft;
    /**
     * Set by dismiss and release. It blocks a second dismiss and any showAd after the splash has
     * ended.
     */
    private boolean mFinished;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With mLeft 3, the button shows 3, 2 and 1 at 0, 1 and 2 seconds, then dismisses at 3
            // seconds.
            if (mLeft <= 0) {
                dismiss();
                return;
            }
            mSkip.setText("跳过\n" + mLeft--);
            mHandler.postDelayed(this, 1000);
        }
    };

    WDSplashView(WDSplashHelper.Builder builder) {
        super(builder.activity);
        mBuilder = builder;
        mListener = builder.listener;
        // Clickable so touches on the splash do not fall through to the content beneath it.
        setClickable(true);
        mImage = new ImageView(getContext());
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (builder.defaultRes != 0) mImage.setImageResource(builder.defaultRes);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLogo = new ImageView(getContext());
        mLogo.setVisibility(GONE);
        if (builder.logoRes != 0) mLogo.setImageResource(builder.logoRes);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The logo sits twice the text margin above the bottom edge, which is 32dp with the
        // default 16dp.
        logoParams.bottomMargin = dp(builder.textMarginDp * 2);
        addView(mLogo, logoParams);

        mSkip = new TextView(getContext());
        mSkip.setVisibility(GONE);
        mSkip.setGravity(Gravity.CENTER);
        mSkip.setTextColor(builder.textColor);
        mSkip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.textSizeDp);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(builder.textBackgroundColor);
        mSkip.setBackground(background);
        mSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int size = dp(builder.textBackgroundSizeDp);
        LayoutParams skipParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        skipParams.topMargin = skipParams.rightMargin = dp(builder.textMarginDp);
        addView(mSkip, skipParams);
    }

    /** Shows the ad for the builder's countDown, else showTime seconds (3 when neither is set). */
    public void showAd(String imgUrl, final String link, int showTime) {
        if (mFinished) return;
        // The default picture stays as the placeholder while the ad image loads.
        Glide.with(getContext()).load(imgUrl).placeholder(mBuilder.defaultRes).centerCrop().into(mImage);
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.clickSplash(link);
            }
        });
        if (mBuilder.logoRes != 0) mLogo.setVisibility(VISIBLE);
        mSkip.setVisibility(VISIBLE);
        // A positive builder countDown wins, then a positive showTime, then 3; countDown 0 with
        // showTime 5 gives 5.
        mLeft = mBuilder.countDown > 0 ? mBuilder.countDown : showTime > 0 ? showTime : 3;
        // Run directly so the first number shows at once rather than after a second.
        mTick.run();
    }

    /** Plays the dismiss animation, then calls jumpOver() once. */
    public void dismiss() {
        if (mFinished) return;
        mFinished = true;
        // Cancels the pending tick so the label stops counting.
        mHandler.removeCallbacks(mTick);
        long delay = 0;
        if (mBuilder.dismissAnimation != null) {
            startAnimation(mBuilder.dismissAnimation);
            // jumpOver waits for the animation's duration so it runs after the animation ends.
            // Without an animation it is still posted, with no delay.
            delay = mBuilder.dismissAnimation.getDuration();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.jumpOver();
            }
        }, delay);
    }

    void release() {
        mFinished = true;
        // Removes both the tick and a pending jumpOver, so if release comes before the dismiss
        // delay ends, jumpOver is never called.
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Converts dp to pixels with the screen density and truncates; 40dp at density 2.75 is 110px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
