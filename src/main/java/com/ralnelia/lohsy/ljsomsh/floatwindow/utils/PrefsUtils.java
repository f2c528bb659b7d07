package com.ralnelia.lohsy.ljsomsh.floatwindow.utils;

import android.content.Context;

/**
 * Reads values of the float window from the SDK's "dalnelix" preferences file.
 */
public class PrefsUtils {
    /**
     * Returns the stored value of key, or defaultValue when nothing is stored under it.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences("dalnelix", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
