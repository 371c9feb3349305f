/*
 * Wraps the private "session" preferences file; AppUtils reads it through this class, and the
 * tests write the same file directly under the same name and keys.
 */
package ir.filmbam.india.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's session fields. */
public class SessionPrefs {
    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** The stored value, or an empty string when unset. */
    public String getString(String key) {
        // With the empty default, AppUtils' Long.parseLong throws NumberFormatException, which
        // counts as no subscription.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
