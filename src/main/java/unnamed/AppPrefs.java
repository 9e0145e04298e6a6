/*
 * Writes named boolean flags into the private app_prefs preferences; apply saves in the background
 * while a later read in the process sees the value at once.
 */
package unnamed;

import android.content.Context;

public class AppPrefs {

    public static void setFlag(Context context, boolean flag) {
        put(context, "flag", flag);
    }

    public static void setRated(Context context, boolean rated) {
        put(context, "rated", rated);
    }

    private static void put(Context context, String key, boolean value) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
