package com.pribevel.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores whole objects as JSON strings in one SharedPreferences file. One instance per process,
 * created by the first getComplexPreferences call. Writes take effect on commit.
 */
public class ComplexPreferences {

    private static ComplexPreferences instance;

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private ComplexPreferences(Context context, String namePreferences, int mode) {
        preferences = context.getSharedPreferences(namePreferences, mode);
        editor = preferences.edit();
    }

    public static synchronized ComplexPreferences getComplexPreferences(Context context, String namePreferences, int mode) {
        if (instance == null) {
            instance = new ComplexPreferences(context.getApplicationContext(), namePreferences, mode);
        }
        return instance;
    }

    public void putObject(String key, Object object) {
        editor.putString(key, gson.toJson(object));
    }

    public void commit() {
        editor.commit();
    }

    /**
     * @return the stored object, or null when nothing is stored under the key
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
