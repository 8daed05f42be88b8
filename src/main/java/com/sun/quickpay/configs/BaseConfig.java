/*
 * Wraps one Android SharedPreferences file whose name each subclass supplies through
 * getShareFileName. It offers typed getters that take defaults and setters that each write a
 * single key. The preferences object is opened lazily on first access and then reused, so every
 * get and put goes through getSharedPreferences.
 */
package com.sun.quickpay.configs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseConfig {
    private Context context;
    /**
     * Cached on first use by getSharedPreferences, so a later call to setContext does not reopen
     * it.
     */
    private SharedPreferences sharedPreferences;

    public BaseConfig(Context context) {
        this.context = context;
    }

    public boolean existKey(String key) {
        return getSharedPreferences().contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public boolean getBooleanValue(String key){
        return getSharedPreferences().getBoolean(key, false);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns -1 when the key is absent, so callers cannot tell a stored -1 from a missing value.
     */
    public int getInt(String key) {
        return getSharedPreferences().getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public abstract String getShareFileName();

    public SharedPreferences getSharedPreferences() {
        if (this.sharedPreferences != null) {
            return this.sharedPreferences;
        }
        // Private mode keeps the file readable by this app only.
        this.sharedPreferences = this.context.getSharedPreferences(getShareFileName(), Context.MODE_PRIVATE);
        return this.sharedPreferences;
    }

    public String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * Each put opens its own editor and calls apply, which updates memory at once and writes to
     * disk in the background.
     */
    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    /**
     * All keys are removed in one editor with a single apply; null or empty input writes nothing.
     */
    public void removeKeys(String... keys) {
        if (keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
