/*
 * Downloads the app's initial settings on a background thread and copies them into PrefsUtil on
 * the main thread. doInBackground sends a POST with no body, ignores its params, and returns the
 * response text, or an empty string on an I/O error. onPostExecute parses that text, stores
 * thirteen fields from the first DisplayMessage entry, then broadcasts an update intent so
 * receivers can reread the settings.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetVersionCode extends AsyncTask<String, Integer, String> {

    Context context;

    /**
     * The context is kept until the task finishes, because onPostExecute needs it for PrefsUtil
     * and the broadcast.
     */
    public GetVersionCode(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            URL url = new URL("http://api.example/api/SpringSMS/GetInitialDetail_Get_GetAll");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // Waits up to 25 seconds to connect and 10 seconds between reads. A timeout surfaces
            // as an IOException, which yields the empty result.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(25000);
            urlConnection.connect();
            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());//getting data from server..
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
                // Each line gets a trailing carriage return, so lines a and b become a\rb\r. JSON
                // parsing treats the carriage returns as whitespace.
                stringBuffer.append('\r');
            }
            bufferedReader.close();
            result = stringBuffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        L.e("Getall"+s);

        // An empty result makes new JSONObject throw, and the catch absorbs it, so nothing is
        // written and no broadcast goes out.
        try {
            JSONObject object = new JSONObject(s);

            JSONArray ItemArray = object.getJSONArray("DisplayMessage");
            JSONObject jsonObject = ItemArray.getJSONObject(0);

            // The writes happen one by one, so if a later field is missing or has the wrong type,
            // the earlier ones stay stored and the broadcast is skipped.
            PrefsUtil.with(context).write(PrefsUtil.AppVersion, jsonObject.getInt("AppVersion"));
            PrefsUtil.with(context).write(PrefsUtil.InboxFeature, jsonObject.getInt("InboxFeature"));
            PrefsUtil.with(context).write(PrefsUtil.OptionalUpdate, jsonObject.getInt("OptionalUpdate"));
            PrefsUtil.with(context).write(PrefsUtil.FreeSMSCount, jsonObject.getInt("FreeSMSCount"));
            PrefsUtil.with(context).write(PrefsUtil.Price, jsonObject.getString("Price"));
            PrefsUtil.with(context).write(PrefsUtil.SupportEmail, jsonObject.getString("SupportEmail"));
            PrefsUtil.with(context).write(PrefsUtil.PaymentMessage, jsonObject.getString("PaymentMessage"));
            PrefsUtil.with(context).write(PrefsUtil.Step1Messsage, jsonObject.getString("Step1Messsage"));
            PrefsUtil.with(context).write(PrefsUtil.Step2Messsage, jsonObject.getString("Step2Messsage"));
            PrefsUtil.with(context).write(PrefsUtil.Step3Messsage, jsonObject.getString("Step3Messsage"));
            PrefsUtil.with(context).write(PrefsUtil.Term_Condition, jsonObject.getString("Term_Condition"));
            PrefsUtil.with(context).write(PrefsUtil.ShowYouTubeHelp, jsonObject.getInt("ShowYouTubeHelp"));
            PrefsUtil.with(context).write(PrefsUtil.YouTubeUrl, jsonObject.getString("YouTubeUrl"));

            Intent intent = new Intent("update");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
