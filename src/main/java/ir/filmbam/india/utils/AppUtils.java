package ir.filmbam.india.utils;

import android.app.Activity;

public class AppUtils {

    /** True when signed in and SUBS_COLUMN_EXPIRE_TIME_ST, in epoch milliseconds, is after now. */
    public static boolean hasActiveSubscription(Activity activity) {
        SessionPrefs prefs = new SessionPrefs(activity);
        if (!prefs.getBoolean("LOGGED")) {
            return false;
        }
        try {
            return Long.parseLong(prefs.getString("SUBS_COLUMN_EXPIRE_TIME_ST")) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Removes what sign-out leaves of the subscription. */
    public static void logOut(Activity activity) {
        new SessionPrefs(activity).remove("SUBS_COLUMN_EXPIRE_DATE");
    }
}
