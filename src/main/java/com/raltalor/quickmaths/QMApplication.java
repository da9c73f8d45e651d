/*
 * Hands the application context to AppUtils.init at process start, before any screen uses the
 * shared helpers.
 */
package com.raltalor.quickmaths;

import android.app.Application;

import com.raltalor.quickmaths.core.AppUtils;

/**
 * Application class.
 */

public class QMApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        AppUtils.init(getApplicationContext());
    }
}
