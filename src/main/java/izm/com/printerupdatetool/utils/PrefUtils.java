package izm.com.printerupdatetool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's one private SharedPreferences file, where the dialogs keep the
 * user's choice ("updateType", "littleVersion") and MainActivity the picked file ("filePath").
 */
public class PrefUtils {

    private static final String PREF_NAME = "printer_update";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
}
