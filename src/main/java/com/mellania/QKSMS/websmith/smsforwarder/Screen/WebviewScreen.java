/*
 * Loads an HTML string kept in PrefsUtil under Term_Condition into a WebView; the up arrow
 * finishes the activity.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

/**
 * Shows the terms and conditions that the server's config sent.
 */
public class WebviewScreen extends AppCompatActivity {

    WebView webview;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webview = (WebView) findViewById(R.id.webview);
        // The string is read as UTF-8 HTML with a null base URL, so the page sits at about:blank
        // and relative links or images inside it do not resolve.
        webview.loadDataWithBaseURL(null, PrefsUtil.with(this).readString(PrefsUtil.Term_Condition), "text/html", "UTF-8", null);
    }
}
