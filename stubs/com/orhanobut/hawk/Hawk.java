package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the Hawk key-value store: the called members, kept in SharedPreferences. */
public final class Hawk {
    private static SharedPreferences store;

    public static void init(Context context) {
        store = context.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
    }

    public static boolean put(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) store.getString(key, null);
    }
}
