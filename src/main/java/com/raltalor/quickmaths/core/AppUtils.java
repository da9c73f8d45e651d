/*
 * Holds process-wide state set once by init: the application context and the vibrator service.
 * Other code reads them through static fields or per-call instances. init must run in this order:
 * the context first, because Preferences.init reads it; then Preferences, because loading
 * AdManager reads a stored preference; then ads. The instance methods build dialogs, show toasts
 * on the application context, open the store page and split tenths of a second into display parts.
 */
package com.raltalor.quickmaths.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import java.text.DecimalFormat;

/**
 * This class has common functions that are widely shared across multiple files.
 */

@SuppressWarnings("deprecation")
public class AppUtils
{
    public static Context appContext;

    private static Vibrator vibrator;

    private DecimalFormat decimalFormat;

    public static void init(Context context)
    {
        AppUtils.appContext = context;

        // Must follow the assignment above, because Preferences.init reads appContext.
        Preferences.init();

        // Runs after Preferences.init, because AdManager's static field reads preferences when the
        // class loads.
        AdManager.init(AppUtils.appContext);

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public Builder buildDialog(Context context, String title, String content, boolean cancelable, boolean okay)
    {
        Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(cancelable);

        // With okay set, the dialog gets a button that only dismisses it and is shown at once. The
        // builder is still returned, but it has already been used.
        if(okay)
        {
            builder.setPositiveButton("OKAY", null);

            this.showDialog(builder);
        }

        return builder;
    }

    /**
     * Always zero-padded. For example, 125 tenths gives [null, "12", "5"] in slots 1 to 3, and the
     * hours slot stays null.
     */
    public String[] formatSeconds(long tenths)
    {
        return this.formatTimeParts(tenths, true);
    }

    /**
     * Splits a time in tenths of a second into hrs, mins, seconds and tenths of a second.
     */
    public String[] formatTimeParts(long tenths, boolean padded)
    {
        // The padded format is created once per instance and reused. The unpadded one is built on
        // each call.
        if(this.decimalFormat == null)
        {
            this.decimalFormat = new DecimalFormat("00");
        }

        DecimalFormat dformat = padded ? this.decimalFormat : (new DecimalFormat("#0"));

        // 0 = hrs, 1 = mins, 2 = secs, 3 = tenths of a second
        String[] timeFormatted = new String[] {null, null, null, null};

        // 1 hr = 36000 tenths
        if(tenths >= (10 * 60) * 60)
        {
            // Example: 37,265 tenths gives 1 hour, leaving 1,265, then 2 minutes, leaving 65, then
            // 6 seconds and 5 tenths. The result is "01", "02", "06", "5".
            long hrs = tenths / ((60 * 10) * 60);

            tenths -= ((60 * 10) * 60) * hrs;

            timeFormatted[0] = dformat.format(hrs);
        }

        // 1 min = 600 tenths
        if(tenths >= 60 * 10)
        {
            long mins = tenths / (60 * 10);

            tenths -= (60 * 10) * mins;

            timeFormatted[1] = dformat.format(mins);
        }

        // 1 sec = 10 tenths
        if(tenths >= 10)
        {
            long secs = tenths / 10;

            tenths -= 10 * secs;

            timeFormatted[2] = dformat.format(secs);
        }

        // remaining tenths
        timeFormatted[3] = (tenths <= 0 ? 0 : tenths) +"";

        // A unit is set only when its remaining count is at least one. For example, 36,005 tenths
        // gives "01", null, null, "5", so callers must handle null parts. Negative input yields
        // only "0" in the last slot.
        return timeFormatted;
    }

    public void openPlayStore(Context context, boolean pro)
    {
        String appPackageName = pro ? "com.raltalor.quickmaths.pro" : "com.raltalor.quickmaths";
        try
        {
            // The market scheme opens the store app. When no activity handles it, the web page is
            // opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void showDialog(Builder builder)
    {
        builder.create().show();
    }

    public void showToast(String message)
    {
        this.makeToast(message, true);
    }

    public void makeToast(String message, boolean lengthLong)
    {
        // Uses the application context, so toasts work from any caller once init has run.
        Toast.makeText(AppUtils.appContext, message, lengthLong == true ? Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
    }

    public void vibrate(long milliseconds)
    {
        // Relies on init having stored the service. Before that, the static field is null.
        AppUtils.vibrator.vibrate(milliseconds);
    }
}
