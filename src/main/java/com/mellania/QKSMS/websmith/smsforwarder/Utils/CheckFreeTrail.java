/*
 * Reports this device's Android ID and the stored login email to the free-trial endpoint as soon
 * as an instance is constructed, handing the request map to RequestApiController with request code
 * 1 and method POST. The callback parses the reply as JSON and reads its Code field, and any
 * failure in building the request or parsing the reply is caught and printed rather than thrown.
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
public class CheckFreeTrail {

    Context context;
    SharedPreferences preferences;

    public CheckFreeTrail(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("url", "http://api.example/api/SpringSMS/FreeTrialOver");
            postMap.put("AndroidID", Util.getAndroidId(context));
            // If no email has been saved, readString returns an empty string, so the Email field
            // is still sent, just blank.
            postMap.put("Email", PrefsUtil.with(context).readString(PrefsUtil.LoginUserEmail));

            new RequestApiController(context, postMap, false, 1, "POST", new RequestApiController.AsyncTaskCompleteListener() {
                @Override
                public void onTaskCompleted(String response, boolean success, int requestCode, int responseCode) {

                    if (requestCode == 1) {
                        L.e("Free trial"+response);

                        try {
                            JSONObject object = new JSONObject(response);

                            object.getInt("Code");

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
