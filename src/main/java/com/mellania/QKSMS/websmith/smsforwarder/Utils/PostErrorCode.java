/*
 * Sends an error report as a form-encoded POST on a background thread and logs whatever the server
 * replies. doInBackground turns the caller's map into the request body, and onPostExecute only
 * logs the response text, which is empty if any I/O step failed.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class PostErrorCode extends AsyncTask<String, Integer, String> {

    Context context;
    /**
     * Holds the pairs for the request body; it is supplied at construction and read on the
     * background thread.
     */
    Map<String, Object> map;

    public PostErrorCode(Context context, Map<String, Object> map) {
        this.context = context;
        this.map = map;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            URL url = new URL("http://errors.example/Error/Notify");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(25000);

            StringBuilder stringBuilder = new StringBuilder();

            int i = 0;
            Set<String> keySet = map.keySet();
            // Keys go in as they are, while values are URL-encoded as UTF-8, so an entry Msg
            // mapped to "a b&c" becomes Msg=a+b%26c. Pairs follow the map's iteration order, and
            // an ampersand precedes every pair except the first. Each value must be non-null
            // because toString is called on it.
            for (String key : keySet) {
                Object value = map.get(key);
                if (i != 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
                i++;
            }

            String params1 = stringBuilder.toString();
            L.e("Error params: " + params1);

            // Getting the output stream opens the connection, so the body is sent before the
            // response is read. The later connect call has no further effect once the connection
            // is open.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(params1);
            wr.flush();
            wr.close();

            urlConnection.connect();
            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());//getting data from server..
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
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
        L.e(s);
    }
}
