/*
 * Holds app-wide settings and mutable static state: storage paths under external storage, remote
 * JSON URLs that withHost can point at a different host, one-shot load flags, the bundled theme
 * lists, and helpers that decode bitmaps or look up drawables by name. The paths and URLs are
 * worked out once, when the class initializes. The theme getters return the static lists
 * themselves, so every caller shares and changes the same objects. deviceWidth must be set before
 * getBitmapPath is used. The promotion arrays at the end are parallel and must be kept in step.
 */
package com.quavidor.pip.camera.pip.collage.maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.PipTheme;

import java.io.File;
import java.util.ArrayList;

public class Constant {

    public static final String BASE_FOLDER_NAME = "Pip Camera App";
    public static final String Sticker_FOLDER_NAME = "Sticker";
    public static final String TEMP_IMG_NAME = "imagetemp.png";
    /**
     * Concatenating the File appends its path and then "/PIPCAM/".
     */
    public static final String SAVED_IMG_PATH = Environment.getExternalStorageDirectory() + "/PIPCAM/";
    public static final String FRAME_POSITION = "frame_position";
    /**
     * Root of the per-package data folders; getStickerPath adds the package name, BASE_FOLDER_NAME
     * and Sticker_FOLDER_NAME to it.
     */
    public static final String BASE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
    /**
     * Starts with the same value as BASE_DOWNLOAD_PATH, but it is not final and can be reassigned.
     */
    public static String BASE_DOWNLOAD_PATH2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
    /**
     * Empty until something assigns it; getStickerPath builds the sticker folder without relying
     * on these fields.
     */
    public static String DOWNLOAD_PATH_PIP = "";

    public static String DOWNLOAD_PATH_STICKER = "";

    /**
     * The URL ends in photoset_id=, so callers must append the set ID to the end.
     */
    public static final String IMAGE_COMMON_URL = withHost("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=");

    public static final String POPULAR_URL = withHost("https://files.example/popular.json?dl=1");
    public static final String STICKER_URL = withHost("https://files.example/stickers.json?dl=1");

    /**
     * When the system property "app.host" is set (a scheme and host such as
     * http://127.0.0.1:8080), it replaces the scheme and host of the given URL; unset, the URL
     * keeps its own host.
     */
    public static String withHost(String url) {
        String host = System.getProperty("app.host");
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * Starts false; nothing in this class sets it again.
     */
    public static boolean IS_POPULAR_DATA_CALLED = false;

    public static final String SHARED_PREFS = "pipcameraapp";

    public static ArrayList<String> arrTabLoaded = new ArrayList<>();

    /**
     * Stays 0 until assigned; with 0, createScaledBitmap in getBitmapPath throws
     * IllegalArgumentException.
     */
    public static int deviceWidth;

    public static boolean IS_STICKER_DATA_CALLED = false;

    /**
     * These three lists are returned directly by their getters, so every caller sees the same list
     * and any change made to it.
     */
    public static ArrayList<PipTheme> pipThemes = new ArrayList<>();
    public static ArrayList<PipTheme> pipFrameThemes = new ArrayList<>();
    public static ArrayList<PipTheme> magazineThemes = new ArrayList<>();

    /**
     * Each call fills the list anew, so it always holds the 27 themes in frame_icon order.
     */
    public static ArrayList<PipTheme> getPipThemes() {
        pipThemes.clear();

        // Each first argument names a drawable in frame_icon, so entry n here pairs with
        // frame_icon[n - 1].
        pipThemes.add(new PipTheme("i1", "f1", "f1m", 3, 0));
        pipThemes.add(new PipTheme("i2", "f2", "f2m", 3, 0));
        pipThemes.add(new PipTheme("i3", "f3", "f3m", 3, 0));
        pipThemes.add(new PipTheme("i4", "f4", "f4m", 3, 0));
        pipThemes.add(new PipTheme("i5", "f5", "f5m", 3, 0));
        pipThemes.add(new PipTheme("i6", "f6", "f6m", 3, 0));
        pipThemes.add(new PipTheme("i7", "f7", "f7m", 3, 0));
        pipThemes.add(new PipTheme("i8", "f8", "f8m", 3, 0));
        pipThemes.add(new PipTheme("i9", "f9", "f9m", 3, 0));
        pipThemes.add(new PipTheme("i10", "f10", "f10m", 3, 0));
        pipThemes.add(new PipTheme("i11", "f11", "f11m", 3, 0));
        pipThemes.add(new PipTheme("i12", "f12", "f12m", 3, 0));
        pipThemes.add(new PipTheme("i13", "f13", "f13m", 3, 0));
        pipThemes.add(new PipTheme("i14", "f14", "f14m", 3, 0));
        pipThemes.add(new PipTheme("i15", "f15", "f15m", 3, 0));
        pipThemes.add(new PipTheme("i16", "f16", "f16m", 3, 0));
        pipThemes.add(new PipTheme("i17", "f17", "f17m", 3, 0));
        pipThemes.add(new PipTheme("i18", "f18", "f18m", 3, 0));
        pipThemes.add(new PipTheme("i19", "f19", "f19m", 3, 0));
        pipThemes.add(new PipTheme("i20", "f20", "f20m", 3, 0));
        pipThemes.add(new PipTheme("i21", "f21", "f21m", 3, 0));
        pipThemes.add(new PipTheme("i22", "f22", "f22m", 3, 0));
        pipThemes.add(new PipTheme("i23", "f23", "f23m", 3, 0));
        pipThemes.add(new PipTheme("i24", "f24", "f24m", 3, 0));
        pipThemes.add(new PipTheme("i25", "f25", "f25m", 3, 0));
        pipThemes.add(new PipTheme("i26", "f26", "f25m", 3, 0));
        pipThemes.add(new PipTheme("i27", "f27", "f25m", 3, 0));
        return pipThemes;
    }

    /**
     * Appends the four bundled themes to the static list on every call: PIP2PhotosActivity.setData
     * makes the list anew, fills in the downloaded themes and then calls this once.
     */
    public static ArrayList<PipTheme> getMagazineThemes() {

        // Calling this twice on the same list adds 8 bundled entries after whatever the list
        // already held.
        magazineThemes.add(new PipTheme("magazine_12_p", "magazine_12_f", "", 2, 0));
        magazineThemes.add(new PipTheme("magazine_13_p", "magazine_13_f", "", 2, 0));
        magazineThemes.add(new PipTheme("magazine_14_p", "magazine_14_f", "", 2, 0));
        magazineThemes.add(new PipTheme("magazine_15_p", "magazine_15_f", "", 2, 0));
        return magazineThemes;
    }

    /**
     * Fills the list anew on every call, the same as getPipThemes.
     */
    public static ArrayList<PipTheme> getPipFrameThemes() {
        pipFrameThemes.clear();

        pipFrameThemes.add(new PipTheme("photoframe_1_p", "photoframe_1_f", "", 2, 0));
        pipFrameThemes.add(new PipTheme("photoframe_2_p", "photoframe_2_f", "", 2, 0));
        pipFrameThemes.add(new PipTheme("photoframe_3_p", "photoframe_3_f", "", 2, 0));
        pipFrameThemes.add(new PipTheme("photoframe_4_p", "photoframe_4_f", "", 2, 0));
        pipFrameThemes.add(new PipTheme("photoframe_5_p", "photoframe_5_f", "", 2, 0));
        return pipFrameThemes;
    }

    /**
     * 27 drawables, in the same order as the entries in getPipThemes.
     */
    public static int[] frame_icon = {
            R.drawable.i1,
            R.drawable.i2,
            R.drawable.i3,
            R.drawable.i4,
            R.drawable.i5,
            R.drawable.i6,
            R.drawable.i7,
            R.drawable.i8,
            R.drawable.i9,
            R.drawable.i10,
            R.drawable.i11,
            R.drawable.i12,
            R.drawable.i13,
            R.drawable.i14,
            R.drawable.i15,
            R.drawable.i16,
            R.drawable.i17,
            R.drawable.i18,
            R.drawable.i19,
            R.drawable.i20,
            R.drawable.i21,
            R.drawable.i22,
            R.drawable.i23,
            R.drawable.i24,
            R.drawable.i25,
            R.drawable.i26,
            R.drawable.i27,
    };

    public static String[] default_cat_name = {
            "emoji",
            "snappy1",
            "snappy2",
    };

    /**
     * getIdentifier returns 0 for a name with no matching drawable instead of throwing, so callers
     * must check for 0; the catch only wraps other exceptions.
     */
    public static int getResourceId(Context activity, String pVariableName) throws
            RuntimeException {
        try {
            return activity.getResources().getIdentifier(pVariableName, "drawable",
                    activity.getPackageName());
        } catch (Exception e) {
            throw new RuntimeException("Error getting Resource ID.", e);
        }
    }

    /**
     * The store's Sticker folder as PIPStoreActivity.init makes it, ending with "/", for the
     * screens that may open before the store has set DOWNLOAD_PATH_STICKER.
     */
    public static String getStickerPath(Context context) {
        // The path is returned whether or not mkdirs succeeds; mkdirs does nothing if the folder
        // already exists.
        File folder = new File(BASE_DOWNLOAD_PATH + context.getPackageName() + File.separator
                + BASE_FOLDER_NAME + File.separator + Sticker_FOLDER_NAME);
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    public static Bitmap getBitmapRes(Context activity, int id) {
        // decodeResource gives null if the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(activity.getResources(), id);
    }

    /**
     * Stretches the image to a square deviceWidth by deviceWidth, so deviceWidth must be set above
     * 0 first. Gives null if the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapPath(String st_path) {

        Bitmap mBitmap = null;
        File imgFile = new File(st_path);
        if (imgFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            mBitmap = BitmapFactory
                    .decodeFile(imgFile.getAbsolutePath(), options);
            if (mBitmap != null) {
                // The aspect ratio is not kept: with deviceWidth 1080, a 1920x1080 image becomes
                // 1080x1080.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, deviceWidth, deviceWidth, true);
            }
        }

        return mBitmap;
    }

    /**
     * Like getBitmapPath, but it keeps the decoded size, so it does not need deviceWidth; it gives
     * null for a missing or undecodable file.
     */
    public static Bitmap getBitmapPath2(String st_path) {

        Bitmap mBitmap = null;
        File imgFile = new File(st_path);
        if (imgFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            mBitmap = BitmapFactory
                    .decodeFile(imgFile.getAbsolutePath(), options);
        }

        return mBitmap;
    }


    /**
     * adsName, adsPAckagename, adsIcon and adsIcon1 are parallel: index i of each describes the
     * same entry, and all four have 4 entries, so any entry added or removed must be changed in
     * all four.
     */
    public static String[] adsName =
            {
                    "Cookie Crush",
                    "Live Cricket TV",
                    "Knife Battle",
                    "Fast PDF Converter",
            };

    public static String[] adsPAckagename =
            {
                    "com.quavidor.candy.jam.blast",
                    "com.quavidor.cricket.Live.score",
                    "com.quavidor.knife.battle",
                    "com.quavidor.pdf.manager.pdf.reader",
            };

    public static int[] adsIcon =
            {
                    R.drawable.ivb_candy,
                    R.drawable.ivb_cricket,
                    R.drawable.ivb_knife,
                    R.drawable.ivb_pdf
            };

    public static int[] adsIcon1 =
            {
                    R.drawable.iva_candy,
                    R.drawable.iva_cricket,
                    R.drawable.iva_knife,
                    R.drawable.iva_pdf
            };

}
