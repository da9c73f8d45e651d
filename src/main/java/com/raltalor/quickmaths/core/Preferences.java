/*
 * Reads and writes the app's settings in the private SharedPreferences file named "config" through
 * static accessors, each with a fixed key and default. init must run after AppUtils.appContext is
 * set and before any accessor, because every accessor uses prefs. The session settings saved here
 * are read by GameSession's constructor, and the reward expiry is read and written by AdManager.
 * Writes use apply.
 */
package com.raltalor.quickmaths.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manages all the preferences used in the app.
 */

public class Preferences
{
    /**
     * Null until init runs.
     */
    private static SharedPreferences prefs;

    // default preferences
    public static int getCount()
    {
        // The default of 0 means GameSession sets no question limit.
        return Preferences.prefs.getInt("count", 0);
    }

    // default preferences
    public static int getLevel()
    {
        return Preferences.prefs.getInt("level", 1);
    }

    // default preferences
    public static boolean isNegative()
    {
        return Preferences.prefs.getBoolean("negative", false);
    }

    // number pad layout
    public static int getNumberPad()
    {
        return Preferences.prefs.getInt("numberpad", 4);
    }

    // default preferences
    public static boolean[] getOperatorsEnabled()
    {
        // The order matters: each array index is the operator code that GameSession stores and
        // switches on. By default only addition is on.
        return new boolean[] {Preferences.prefs.getBoolean("add", true),
                Preferences.prefs.getBoolean("sub", false),
                Preferences.prefs.getBoolean("multi", false),
                Preferences.prefs.getBoolean("divi", false)};
    }

    public static long getRewardExpiry()
    {
        // Epoch milliseconds at which the ad reward ends, or 0 for no reward.
        return Preferences.prefs.getLong("rewexp", 0);
    }

    // default preferences
    public static int getTime()
    {
        return Preferences.prefs.getInt("time", 0);
    }

    public static boolean isVibrationOn()
    {
        return prefs.getBoolean("vibration", true);
    }

    public static void saveSettings(boolean add, boolean sub, boolean multi, boolean divi, int count, int time, boolean negative)
    {
        // All seven values go into one editor and are committed by a single apply, so they are
        // written together.
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("add", add);
        editor.putBoolean("sub", sub);
        editor.putBoolean("multi", multi);
        editor.putBoolean("divi", divi);
        editor.putInt("count", count);
        editor.putInt("time", time);
        editor.putBoolean("negative", negative);

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void setLevel(int level)
    {
        Preferences.prefs.edit()
                .putInt("level", level)
                .apply();
    }

    public static void setNumberPad(int type)
    {
        Preferences.prefs.edit().putInt("numberpad", type).apply();
    }

    public static void setRewardExpiry(long time)
    {
        Preferences.prefs.edit()
                .putLong("rewexp", time)
                .apply();
    }

    // used internally
    @Deprecated
    public static void init()
    {
        // Needs the context stored by AppUtils.init, which calls this right after storing it.
        Preferences.prefs = AppUtils.appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void setVibration(boolean state)
    {
        prefs.edit().putBoolean("vibration", state).apply();
    }
}
