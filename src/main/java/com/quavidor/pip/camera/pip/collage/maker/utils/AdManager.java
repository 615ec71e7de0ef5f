/*
 * Wraps the Google Mobile Ads calls for interstitial, banner and native app-install ads. Each
 * method reads its ad unit ID from a string resource when it is called. createAd fills the static
 * interstitialAd, and it reloads itself every time it is closed; getAd only hands that object
 * back, so it gives null until createAd has run with isAddFree false. DisplayAd and
 * RendomAdDisplay use a fresh interstitial each time and show it as soon as it loads. The banner
 * and native methods add views to a container the caller supplies, and they make it visible only
 * once an ad has loaded.
 */
package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.quavidor.pip.camera.pip.collage.maker.R;

import java.util.List;
import java.util.Random;

public class AdManager {


    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static AdManager singleton;
    /**
     * Shared interstitial that createAd sets; DisplayAd never touches it because it builds its own
     * local ad.
     */
    public static InterstitialAd interstitialAd;
    /**
     * createAd and DisplayAd both overwrite this with the intersial_ad string resource before any
     * ad uses it.
     */
    public static String interstitialAdID = " 12313";
    /**
     * Only createAd reads this; the banner, native and DisplayAd paths ignore it.
     */
    public static boolean isAddFree;

    public static AdManager getInstance() {
        if (singleton == null)
            singleton = new AdManager();
        return singleton;
    }

    public void createAd(Context context) {
        // The resource is read again on every call, so the static ID always follows the current
        // resources.
        interstitialAdID = context.getResources().getString(R.string.intersial_ad);
        // When ad-free, interstitialAd keeps whatever it held before, which is null if no ad was
        // ever created.
        if (!isAddFree) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdID);

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            // onAdClosed reloads this same object, so a shown interstitial is replaced by a fresh
            // request without making a new InterstitialAd.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Preload the next interstitial once the current one is dismissed
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Returns the shared ad as it stands; callers must check it for null and check whether it has
     * loaded before they show it.
     */
    public InterstitialAd getAd() {
        return interstitialAd;
    }


    /**
     * nextInt(4) picks 0, 1, 2 or 3 with equal odds and only 1 triggers, so about one call in four
     * leads to DisplayAd.
     */
    public void RendomAdDisplay(Context context) {
        Random r = new Random();
        int randomNumber = r.nextInt(4);//0 1 2  3
        if (randomNumber == 1) {
            DisplayAd(context);
        }
    }

    /**
     * Each call sends a new request and shows the ad from onAdLoaded, so the ad appears whenever
     * loading finishes; two quick calls can show two ads, and a failed load shows nothing.
     */
    public void DisplayAd(final Context context) {
        interstitialAdID = context.getResources().getString(R.string.intersial_ad);

        // This local variable shadows the static field, so the listener below shows the ad made by
        // this call and not the shared one.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }
        });
    }


    /**
     * Adds a SMART_BANNER to frmview without removing its current children, so a second call
     * stacks a second banner. frmview is made visible only on a successful load, so the caller
     * must hide it first if it should stay hidden when loading fails.
     */
    public void LoadBannerAd(Context context, final FrameLayout frmview) {

        AdView mAdView = new AdView(context);
        String banner = context.getResources().getString(R.string.banner_ad);
        mAdView.setAdUnitId(banner);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frmview.setVisibility(View.VISIBLE);

            }
        });

        // WRAP_CONTENT with CENTER_HORIZONTAL keeps the banner at its own size and centres it
        // across the frame.
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        frmview.addView(mAdView, mainParams);

        AdRequest mAdRequest = new AdRequest.Builder().build();
        // The request goes out after the view is attached and its listener is set, so onAdLoaded
        // can reveal the frame.
        mAdView.loadAd(mAdRequest);

        System.out.println("admob called");
    }

    /**
     * Same steps as LoadBannerAd, but with the fixed LARGE_BANNER size.
     */
    public void LoadBannerAd2(Context context, final FrameLayout frmview) {

        AdView mAdView = new AdView(context);
        String banner = context.getResources().getString(R.string.banner_ad);
        mAdView.setAdUnitId(banner);
        mAdView.setAdSize(AdSize.LARGE_BANNER);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frmview.setVisibility(View.VISIBLE);

            }
        });

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        frmview.addView(mAdView, mainParams);

        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        System.out.println("admob called");
    }


    /**
     * Hides viewGroup, inflates the native_ad card and loads an app-install ad into it. When the
     * ad loads, the card replaces the children of viewGroup, and the general listener then shows
     * both views.
     */
    public static void nativeAdCustom(final Context context, final ViewGroup viewGroup) {

        viewGroup.setVisibility(View.GONE);
        // Inflated with no parent, so its views can be moved into viewGroup once an ad arrives.
        View view = LayoutInflater.from(context).inflate(R.layout.native_ad, null);

        final RelativeLayout mAdParentView = view.findViewById(R.id.adCardView);
        final NativeAppInstallAdView mNativeAppInstallAdView = view.findViewById(R.id.nativeAppInstallAdView);
        final ImageView mAdImage = view.findViewById(R.id.appinstall_image);
        final ImageView mAdIcon = view.findViewById(R.id.appinstall_app_icon);
        final TextView mAdHeadline = view.findViewById(R.id.appinstall_headline);
        final TextView mAdBody = view.findViewById(R.id.appinstall_body);
        final Button mAdButton = view.findViewById(R.id.appinstall_call_to_action);

        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_adid));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                // The asset views are registered before setNativeAd, so the SDK can track
                // impressions and clicks on them.
                mNativeAppInstallAdView.setImageView(mAdImage);
                mNativeAppInstallAdView.setIconView(mAdIcon);
                mNativeAppInstallAdView.setHeadlineView(mAdHeadline);
                mNativeAppInstallAdView.setBodyView(mAdBody);
                mNativeAppInstallAdView.setCallToActionView(mAdButton);
                ((TextView) mNativeAppInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
                ((TextView) mNativeAppInstallAdView.getBodyView()).setText(appInstallAd.getBody());
                ((Button) mNativeAppInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
                ((ImageView) mNativeAppInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
                // Only the first image is used; an empty list leaves the image view as the layout
                // defines it.
                List<NativeAd.Image> images = appInstallAd.getImages();
                if (images.size() > 0) {
                    ((ImageView) mNativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                mNativeAppInstallAdView.setNativeAd(appInstallAd);
                // Both containers are cleared first, so each one ends up holding only the one new
                // ad view, even after repeated loads.
                mAdParentView.removeAllViews();
                mAdParentView.addView(mNativeAppInstallAdView);
                viewGroup.removeAllViews();
                viewGroup.addView(mAdParentView);

            }
        });


        // On failure only the error code is logged, and viewGroup stays GONE from the first step.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdParentView.setVisibility(View.VISIBLE);
                viewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "onAdFailedToLoad: " + errorCode);
            }

        }).build().loadAd(new AdRequest.Builder().addTestDevice("478007FA590FFF9B84AEF991DB5E651E").build());

    }
}
