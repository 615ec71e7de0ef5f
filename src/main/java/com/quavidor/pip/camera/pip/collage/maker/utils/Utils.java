package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;

import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PreferenceHelper;

/**
 * Stores small user settings in the app's preferences.
 */
public class Utils {

    public static void saveIntegerToUserDefaults(Context context, String key, int value) {
        PreferenceHelper.setIntValue(context, key, value);
    }
}
