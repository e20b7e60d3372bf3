/*
 * Each instance runs one HTTP call: the constructor optionally shows a loading dialog and calls
 * execute, doInBackground builds the form body and reads the reply into one string, and
 * onPostExecute closes the dialog and calls the listener with the body, a 2xx flag, the caller's
 * requestCode and the HTTP status.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the map's entries other than "url", form-encoded, to the "url" entry as soon as it is
 * created, and hands the listener the answer on the main thread.
 */
public class RequestApiController extends AsyncTask<String, Integer, String> {

    public interface AsyncTaskCompleteListener {
        void onTaskCompleted(String response, boolean success, int requestCode, int responseCode);
    }

    Context context;
    Map<String, Object> map;
    int requestCode;
    String method;
    AsyncTaskCompleteListener listener;
    ProgressDialog progressDialog;
    boolean success = false;
    int responseCode = 0;

    public RequestApiController(Context context, Map<String, Object> map, boolean showProgress, int requestCode, String method, AsyncTaskCompleteListener listener) {
        this.context = context;
        this.map = map;
        this.requestCode = requestCode;
        this.method = method;
        this.listener = listener;
        // The dialog is shown on the calling thread before the task starts, so the constructor
        // must run on the main thread, as execute also requires.
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        execute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when any IOException occurs or the server sends no body.
        String result = "";
        try {
            // map must hold a "url" entry; its toString is the address, and every other entry
            // becomes a form field.
            URL url = new URL(map.get("url").toString());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // Connecting may take up to 25 s and each wait for data up to 10 s; a timeout is an
            // IOException, so the listener gets "", false and the status read so far, 0 if none.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(25000);

            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey().equals("url")) {
                    continue;
                }
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("&");
                }
                // Only values are URL-encoded, after String.valueOf: {url=..., a=1, b="x y"}
                // yields a=1&b=x+y in the map's iteration order, and a null value is sent as the
                // text null.
                stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(stringBuilder.toString());
            wr.flush();
            wr.close();

            responseCode = urlConnection.getResponseCode();
            success = responseCode >= 200 && responseCode < 300;
            InputStream inputStream = success ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply arrives joined with nothing
                // between lines.
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                }
                bufferedReader.close();
                result = response.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // dismiss can throw if the dialog's window is gone, such as after its activity
                // closed; catching it lets the listener still be called.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener.onTaskCompleted(s, success, requestCode, responseCode);
    }
}
