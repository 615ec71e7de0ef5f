/*
 * A TextView whose XML constructors read the customFont attribute and load that asset path as the
 * typeface. If the asset cannot be loaded, the default font stays. The one-argument constructor
 * skips this, but callers can still set a font later with the public setCustomFont.
 */
package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.R;

public class FontText extends TextView {

    private static final String TAG = "TextView";

    public FontText(Context context) {
        super(context);
    }

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public FontText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * The TypedArray is recycled after the value is read; a missing or unreadable asset is caught
     * in the overload below.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs,R.styleable.TextViewPlus);
        String customFont = a.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(ctx, customFont);
        a.recycle();
    }

    /**
     * Returns false and keeps the current typeface if loading throws; it returns true once the
     * typeface is set.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

}
