package com.raltalor.quickmaths.core;

import android.os.AsyncTask;

import java.net.InetAddress;

/**
 * Used to check if the device is currently connected to the internet or not.
 */

public class ConnectivityChecker extends AsyncTask<Void, Void, Boolean>
{
    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            // Any lookup failure lands in the catch and counts as offline.
            return !InetAddress.getByName("www.google.com").equals("");
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Checks the connectivity and returns the result.
     */
    public boolean checkConnectivity()
    {
        boolean result = false;
        try
        {
            // get() blocks until doInBackground finishes. A task runs only once, so each check
            // needs a new ConnectivityChecker.
            result = this.execute().get();
        }
        catch(Exception e) {}

        return result;
    }
}
