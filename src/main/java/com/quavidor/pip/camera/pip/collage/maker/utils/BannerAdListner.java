package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Banner listener that tells the screen's handler, with message 121, that the banner has loaded,
 * so the screen can show its ad bar.
 */
public class BannerAdListner extends AdListener {

    private Handler handler;

    public BannerAdListner(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        handler.sendEmptyMessage(121);
    }
}
