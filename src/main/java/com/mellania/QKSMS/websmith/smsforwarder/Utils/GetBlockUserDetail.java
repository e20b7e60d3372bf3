/*
 * Fetches the block status for this device and stores it as the IsBlock int in PrefsUtil. The
 * Android ID travels in the URL query string, so the map carries only the url. The request goes to
 * RequestApiController with request code 2, which the callback checks before parsing.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetBlockUserDetail {

    Context context;
    SharedPreferences preferences;

    public GetBlockUserDetail(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("url", "http://api.example/api/SpringSMS/GetUser_Block_Unblock?AndroidID=" + Util.getAndroidId(context));
            new RequestApiController(context, postMap, false, 2, "POST", new RequestApiController.AsyncTaskCompleteListener() {
                @Override
                public void onTaskCompleted(String response, boolean success, int requestCode, int responseCode) {

                    if (requestCode == 2) {
                        L.e("GetBlockUserDetail"+response);

                        try {
                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("Code");
                            // Only Code 0 replies are stored. The value comes from the first
                            // element of the DisplayMessage array, so an empty array makes
                            // getJSONObject(0) throw; the exception is caught and the previous
                            // IsBlock stays in place.
                            if (code == 0) {

                                JSONArray ItemArray = object.getJSONArray("DisplayMessage");
                                JSONObject jsonObject = ItemArray.getJSONObject(0);

                                int IsBlock = jsonObject.getInt("IsBlock");

                                // Until this write has happened, readInt returns 0 for IsBlock.
                                PrefsUtil.with(context).write(PrefsUtil.IsBlock, IsBlock);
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
