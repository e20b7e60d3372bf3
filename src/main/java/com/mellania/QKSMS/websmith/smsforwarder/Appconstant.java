/*
 * Static helpers that decide whether to offer an optional update and whether a network connection
 * is present.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

public class Appconstant {
    /**
     * Returns true only when the OptionalUpdate preference is 1 and the stored AppVersion is
     * higher than the installed versionCode. For example, a stored 12 against an installed 10
     * gives true, while a stored 10 gives false. A NameNotFoundException is printed and the method
     * returns false.
     */
    public static boolean getVersion(Context context) {
        if (PrefsUtil.with(context).readInt(PrefsUtil.OptionalUpdate)==1)
        {
            int lastversionCode=0;
            try {
                lastversionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0).versionCode;
 
                int newversionCode = PrefsUtil.with(context).readInt(PrefsUtil.AppVersion);
                if (newversionCode>lastversionCode) {

                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {

          // Any exception during the lookup returns false, and a null active NetworkInfo also
          // returns false.
          ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
          return nInfo != null && nInfo.isConnectedOrConnecting();
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
