/*
 * Builds a POST payload from the Android ID, the SMS and email rule counts from Database, and the
 * two forward counters kept in default shared preferences. It sends that payload to
 * RequestApiController as request 1 inside the constructor, so creating an instance sends the
 * report.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class UploadSMSCount {
    Context context;
    SharedPreferences preferences;

    public UploadSMSCount(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            final String url = "http://api.example/api/SpringSMS/Registration_Rules_SMS_Count";

            Map<String, Object> postParam = new HashMap<String, Object>();

            // The endpoint goes into the same map as the fields, under the "url" key, rather than
            // as a separate argument.
            postParam.put("url", url);
            postParam.put("AndroidID", Util.getAndroidId(context));
            postParam.put("RulesCount", Database.getsmsrulecount());
            // Both counters read 0 if never written; Util.sendSMS increments them and builds this
            // class whenever one reaches a multiple of 5.
            postParam.put("SMSCount", preferences.getInt("validitysmscount", 0));
            postParam.put("EmailRuleCount", Database.getemailrulecount());
            postParam.put("EmailCount", preferences.getInt("validityEmailcount", 0));

            new RequestApiController(context, postParam, false, 1, "POST", new RequestApiController.AsyncTaskCompleteListener() {
                @Override
                public void onTaskCompleted(String response, boolean success, int requestCode, int responseCode) {
                    // Only request code 1 is acted on, which matches the code passed to the
                    // controller above.
                    if (requestCode == 1) {
                        L.e("UploadSMSCount" + response);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
