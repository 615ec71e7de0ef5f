/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, for typed string, int, boolean and
 * long reads and writes, plus Gson-serialised category lists and photo maps. Every method reopens
 * the file from the given Context and stores the handle in the static AppPreference, so that field
 * only reflects the most recent call. Scalar setters write synchronously with commit, while the
 * two JSON setters use apply. Getters fall back to the caller's default, and the JSON getters
 * return an empty collection when nothing is stored.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PreferenceHelper {

    /**
     * Reassigned by nearly every method, so it holds whichever handle was opened last and is null
     * until the first call.
     */
    public static SharedPreferences AppPreference;
    /**
     * Not final, so changing it at runtime sends all later reads and writes to a different
     * preferences file.
     */
    public static String PREF_NAME = "pipcamera";
    /**
     * The methods accept any key string; these constants give callers fixed names for the cached
     * JSON entries.
     */
    public static final String POPULAR_CATEGORY_DATA = "popular_category_data";
    public static final String POPULAR_IMAGE_DATA = "popular_image_data";
    public static final String POPULAR_RESPONSE = "popular_response";
    public static final String POPULAR_FOUR_IMAGE_DATA = "popular_four_image_data";
    public static final String STICKER_CATEGORY_DATA = "STICKER_CATEGORY_DATA";
    public static final String STICKER_IMAGE_DATA = "STICKER_IMAGE_DATA";
    public static final String STICKER_RESPONSE = "STICKER_RESPONSE";

    public static String getValue(Context context, String key, String default_value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getString(key, default_value);
    }

    public static void setValue(Context context, String key, String value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putString(key, value);
        // commit blocks until the write reaches disk; its success flag is ignored here.
        editor.commit();
    }

    public static int getIntValue(Context context, String key, int default_value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getInt(key, default_value);
    }

    public static void setIntValue(Context context, String key, int value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBooleanValue(Context context, String key, boolean default_value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getBoolean(key, default_value);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static long getLongValue(Context context, String key, long default_value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return AppPreference.getLong(key, default_value);
    }

    public static void setLongValue(Context context, String key, long value) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean contains(Context context, String key) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (AppPreference.contains(key)) {
            return true;
        }
        return false;
    }

    public static void clearPreference(Context context) {
        AppPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Removes every key in this file at once, including the cached JSON entries, not just one
        // group.
        AppPreference.edit().clear().commit();
    }


    /**
     * Same effect as setValue, but the key and value are logged first.
     */
    public static void saveToUserDefaults(Context context, String key, String value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getFromUserDefaults(Context context, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns an empty string rather than null when the key is absent.
        return prefs.getString(key, "");
    }


    public static void setCategoryPreferences(Context mContext, String key, ArrayList<CategoryModel.Category> categoryList) {
        AppPreference = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        try {
            Gson gson = new Gson();
            // A null list serialises to the text null, which getCategoryPreferences reads back as
            // null and replaces with an empty list.
            String json = gson.toJson(categoryList);
            editor.putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply updates the in-memory map at once and writes to disk in the background, so later
        // reads in this process already see the value.
        editor.apply();
    }

    public static ArrayList<CategoryModel.Category> getCategoryPreferences(Context mContext, String key) {
        AppPreference = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = AppPreference.getString(key, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Category
        // objects; an empty or missing string parses to null.
        ArrayList<CategoryModel.Category> categoryList = gson.fromJson(json, new TypeToken<ArrayList<CategoryModel.Category>>() {}.getType());
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        return categoryList;
    }


    public static void setImageHashMapPreferences(Context mContext, String key, LinkedHashMap<Integer, ArrayList<PhotoModel>> hashMap) {
        AppPreference = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppPreference.edit();
        try {
            Gson gson = new Gson();
            // Integer keys become JSON property names, for example {"0":[...]}, and are converted
            // back to Integer on read through the type token.
            String json = gson.toJson(hashMap);
            editor.putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.apply();
    }

    public static LinkedHashMap<Integer, ArrayList<PhotoModel>> getImageHashMapPreferences(Context mContext, String key) {
        AppPreference = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = AppPreference.getString(key, "");
        Gson gson = new Gson();
        // Deserialising into a LinkedHashMap keeps the key order in which the entries were
        // written.
        LinkedHashMap<Integer, ArrayList<PhotoModel>> hashMap = gson.fromJson(json, new TypeToken<LinkedHashMap<Integer, ArrayList<PhotoModel>>>() {
        }.getType());
        // Covers both a missing key and stored text that parses to null.
        if (hashMap == null) {
            hashMap = new LinkedHashMap<>();
        }
        return hashMap;
    }
}
