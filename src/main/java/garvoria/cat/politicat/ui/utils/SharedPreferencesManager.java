/*
 * Reads and writes the push notification switch in the app's private preferences file named
 * politicat. Both methods open that file by name from the given Context each time.
 */
package garvoria.cat.politicat.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private static final String PREFERENCES = "politicat";
    private static final String PUSH_NOTIFICATIONS = "push_notifications";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Push notifications are on until the user turns them off. */
    public static boolean isPushNotificationPreferenceEnabled(Context context) {
        return preferences(context).getBoolean(PUSH_NOTIFICATIONS, true);
    }

    public static void savePushNotificationPreference(Context context, boolean enabled) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        preferences(context).edit().putBoolean(PUSH_NOTIFICATIONS, enabled).apply();
    }
}
