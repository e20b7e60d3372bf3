/*
 * Asks the validity endpoint about this device and login email, and records the answer as the
 * boolean manualinapp in the default shared preferences, a different store from the Ws file that
 * PrefsUtil uses. The constructor builds the request and hands it to RequestApiController with
 * request code 1. The callback writes only when the reply's Code is 0.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CheckValidty {

    Context context;
    SharedPreferences preferences;

    public CheckValidty(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("url", "http://api.example/api/SpringSMS/CheckValidity");
            postMap.put("AndroidID", Util.getAndroidId(context));
            postMap.put("Email", PrefsUtil.with(context).readString(PrefsUtil.LoginUserEmail));

            new RequestApiController(context, postMap, false, 1, "POST", new RequestApiController.AsyncTaskCompleteListener() {
                @Override
                public void onTaskCompleted(String response, boolean success, int requestCode, int responseCode) {

                    if (requestCode == 1) {
                        L.e("Validy"+response);

                        try {
                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("Code");

                            // Any Code other than 0 leaves manualinapp unchanged. So does a reply
                            // that isn't valid JSON, because the exception is caught below.
                            if (code == 0) {

                                int message = object.getInt("Message");

                                // Message is read as an int: 1 sets manualinapp to true and every
                                // other number sets it to false. A non-numeric Message throws
                                // before either write, so the stored value stays as it was.
                                if (message == 1) {
                                    SharedPreferences.Editor editos = preferences.edit();

                                    editos.putBoolean("manualinapp", true);
                                    editos.apply();
                                    editos.commit();
                                } else {
                                    SharedPreferences.Editor editos = preferences.edit();

                                    editos.putBoolean("manualinapp", false);
                                    editos.apply();
                                    editos.commit();
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
