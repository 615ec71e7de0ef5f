package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that shows a toast when an ad fails to load.
 */
public class ToastAdListener extends AdListener {

    private Context context;

    public ToastAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Toast.makeText(context, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
    }
}
