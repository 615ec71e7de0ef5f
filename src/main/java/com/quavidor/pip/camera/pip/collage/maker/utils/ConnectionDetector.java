package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;

/**
 * Tells whether the device can reach the internet now.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Globals.isNetworkAvailable(context);
    }
}
