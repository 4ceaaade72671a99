/*
 * Reads and writes typed values in one private preferences file that holds the whole app's
 * settings. Each call to getInstance makes a new wrapper over that file.
 */
package com.norrorel.hezhisu.commonlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（一个文件）
 */
public class MySharedPreferences {
    private static final String FILE_NAME = "app_preferences";

    public static class SharedPreferencesUtil {
        private final SharedPreferences mPreferences;

        private SharedPreferencesUtil(Context context) {
            // Uses the application context, so the wrapper keeps no activity alive.
            mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }

        public static SharedPreferencesUtil getInstance(Context context) {
            // No cache is kept here; on Android, getSharedPreferences returns the same object for
            // the same file name.
            return new SharedPreferencesUtil(context);
        }

        /**
         * Reads the value with the type of defValue (Boolean, Integer, Long, Float, otherwise String).
         */
        public Object getData(String key, Object defValue) {
            if (defValue instanceof Boolean) {
                return mPreferences.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                return mPreferences.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Long) {
                return mPreferences.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                return mPreferences.getFloat(key, (Float) defValue);
            }
            // Any other defValue type is cast to String, so for example a Double default throws
            // ClassCastException.
            return mPreferences.getString(key, (String) defValue);
        }

        public void saveData(String key, Object value) {
            SharedPreferences.Editor editor = mPreferences.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // A value of any other type, such as a Double, throws ClassCastException here
                // before anything is written.
                editor.putString(key, (String) value);
            }
            // apply updates memory at once and writes to disk in the background, so a read
            // straight after sees the new value.
            editor.apply();
        }
    }
}
