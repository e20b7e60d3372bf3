/*
 * Keeps a per-day counter of ad clicks in default shared preferences and reports ad clicks to
 * Firebase Analytics. saveclick raises the "ButtonClick" count, checkAdBloack zeroes it once the
 * stored "DailySaveDate" is older than today, and isAdblock turns the count into a hide-the-ad
 * decision, so callers run checkAdBloack before isAdblock. Stored and current dates both pass
 * through dateFormat.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class  App {
    /**
     * Shared by getDateTime and checkAdBloack, so stored and current dates use the same
     * day-month-year pattern and compare consistently.
     */
    static public DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public static boolean isAdblock(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int adlickcount = prefs.getInt("ButtonClick", 0);
        // True from the third click on: with a count of 3, 3 > 2 holds and callers hide the ad.
        return adlickcount > 2;
    }
    public static String getAndoridid(Context context)
    {
                // Stays empty if the settings lookup throws.
                String android_id="";
        try {
            android_id= Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return android_id;
    }
    // Resets the ad click counter once a new day has started.
    public static void checkAdBloack(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // Formatting the current time and parsing it back drops the time of day, so cd is
            // midnight today and compares by day only.
            Date cd = dateFormat.parse(getDateTime());

            if (!(prefs.getString("DailySaveDate", "")).equals("")) {
                Date cd2 = dateFormat.parse(prefs.getString("DailySaveDate", ""));

                // Only a strictly later day resets the count; the same day, or a stored date in
                // the future, leaves it untouched.
                if (cd.compareTo(cd2) > 0) {
                    SharedPreferences.Editor prefdata = prefs.edit();
                    prefdata.putString("DailySaveDate", dateFormat.format(cd));
                    prefdata.putInt("ButtonClick", 0);
                    prefdata.commit();
                    prefdata.apply();

                }

            } else {
                // First run records today without touching the click count.
                SharedPreferences.Editor prefdata = prefs.edit();
                prefdata.putString("DailySaveDate", dateFormat.format(cd));
                prefdata.commit();
                prefdata.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDateTime() {

        Date date = new Date();
        return dateFormat.format(date) + "";

    }

    public static void Adclicked(Context mContext, String adunit, String action) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adunit + " " + action);
        // The item name carries the device ANDROID_ID and the item id the instance token;
        // concatenating "" turns a null token into the text "null".
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getAndoridid(mContext));
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FirebaseInstanceId.getInstance().getToken()+"");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
    public static void saveclick(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value the first click stores 1.
        int adlickcount = prefs.getInt("ButtonClick", 0);
        adlickcount = adlickcount + 1;
        SharedPreferences.Editor prefdata = prefs.edit();
        prefdata.putInt("ButtonClick", adlickcount);
        prefdata.commit();
        prefdata.apply();

    }
}
