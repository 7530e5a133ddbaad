/*
 * Singleton AdListener that keeps one interstitial ad loading and fills layout containers with
 * native express banners. getInstance creates the instance and starts the first interstitial load.
 * The instance listens to its own interstitial: it requests a new ad after each close, and it
 * discards itself and the ad when a load fails, so the next getInstance starts over.
 * showInterstitial shows only a loaded ad, and isShowing prevents a second show while one is open.
 * Both banner methods inflate a banner layout into the given container and make the container
 * visible only once an ad loads.
 */
package com.galtedor.valentinephotoframe.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.galtedor.valentinephotoframe.R;

public class AdManager extends AdListener {

    /**
     * Static, so it is shared by every AdManager. Set to null when a load fails, which makes
     * showInterstitial a no-op until getInstance builds a new one.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Null before the first getInstance call and again after a failed interstitial load.
     */
    private static AdManager instance;
    /**
     * True from showInterstitial until onAdClosed or onAdFailedToLoad.
     */
    private boolean isShowing = false;

    /**
     * Creates the interstitial ad and registers this instance as its listener.
     */
    private AdManager(Context context) {
        // The application context is used because the ad lives in a static field that outlives any
        // single activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.ad_mob_id_interestial));
        interstitialAd.setAdListener(this);

    }

    /**
     * Creates the instance and starts a load only when instance is null. That is the first call,
     * or the first call after onAdFailedToLoad cleared it. Otherwise the existing instance is
     * returned without a new request.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
            requestInterstitial();
        }
        return instance;
    }

    /**
     * Unlike showNativeBanner, this hides the container first and skips the network check. The
     * container stays GONE unless the banner loads.
     */
    public static void loadNativeBanner(Context context, final LinearLayout container) {
        container.setVisibility(LinearLayout.GONE);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View nativeBanner = inflater.inflate(R.layout.native_banner_ads_320_x_100_style_2, null);
        final NativeExpressAdView adView = (NativeExpressAdView) nativeBanner.findViewById(R.id.adView);
        // Each call appends another banner view; the container is never cleared first.
        container.addView(nativeBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                container.setVisibility(LinearLayout.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                container.removeView(adView);
                container.setVisibility(LinearLayout.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Returns true only when there is an active network that is both available and connected. When
     * no network is active, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    /**
     * Needs interstitialAd to be non-null. It is always called right after the constructor or from
     * this instance's close callback.
     */
    private static void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.e("ad", "start loading ad");
    }

    @Override
    public void onAdLoaded() {
        Log.e("ad", "on ad loaded");
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Clearing both statics makes the next getInstance build a fresh AdManager and retry. Any
        // caller still holding the old instance gets a showInterstitial that does nothing, because
        // interstitialAd is null.
        instance = null;
        interstitialAd = null;
        isShowing = false;
        Log.e("ad", "on ad failed");
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdOpened() {
        Log.e("ad", "on ad open");
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        // Resets the flag and preloads the next ad, so a later showInterstitial call has one
        // ready.
        isShowing = false;
        requestInterstitial();// request new Ad to be shown
        super.onAdClosed();
    }

    public void showInterstitial(Context context) {
        // All three checks must pass: an ad exists, it has finished loading, and none is already
        // on screen.
        if (interstitialAd != null && interstitialAd.isLoaded() && !isShowing) {
            interstitialAd.show();
            isShowing = true;
            Log.e("ad", "ad showing");
        }
    }

    /**
     * With no network, the container is hidden and no request is made. Otherwise the banner is
     * added, and the container's current visibility is left as is until the load succeeds or
     * fails.
     */
    public void showNativeBanner(Context context, final LinearLayout container) {

        if (isNetworkAvailable(context)) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View nativeBanner = inflater.inflate(R.layout.native_banner_ads_320_x_100_style_2, null);
            final NativeExpressAdView adView = (NativeExpressAdView) nativeBanner.findViewById(R.id.adView);
            container.addView(nativeBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    container.setVisibility(LinearLayout.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    container.removeView(adView);
                    container.setVisibility(LinearLayout.GONE);
                    super.onAdFailedToLoad(errorCode);
                }
            });

        } else {
            container.setVisibility(LinearLayout.GONE);
        }

    }
}
