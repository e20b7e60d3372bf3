/*
 * Runs a support-request screen: the user fills in name, number, email and a query, picks a help
 * type, and the form is posted with a device report attached. onCreate binds the views and wires
 * the contact link and the save button; the save handler validates, builds a parameter map and
 * hands it to RequestApiController, whose reply returns through onTaskCompleted under request code
 * 2. onResume drives the banner ad from App's daily click counter, which the ad listener feeds.
 * getinfo and hasPermison read the context field, so they work only after onCreate has set it.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.RequestApiController;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HelpScreen extends AppCompatActivity implements RequestApiController.AsyncTaskCompleteListener {

    EditText name, number, email, message;
    Button save;
    /**
     * Set in onCreate and used by the click handlers, the reply callback and the device report.
     */
    Context context;
    RadioButton genral, payment;
    TextView contact;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen; the item still goes to the superclass afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        // Leaving the app through the banner counts as a click: the daily counter grows and an
        // analytics event is logged, so after the third such click the banner stays hidden on
        // later resumes until a new day resets the counter.
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            App.saveclick(HelpScreen.this);
            App.Adclicked(HelpScreen.this, "Banner Ad", "Clicked");

        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // The new-day reset must run before isAdblock, or the previous day's clicks would keep the
        // ad hidden.
        App.checkAdBloack(HelpScreen.this);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(adListener);
        mAdView.loadAd(adRequest);
         // The ad is requested either way; only its visibility follows the click count.
         if (App.isAdblock(HelpScreen.this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
          context = HelpScreen.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        name = (EditText) findViewById(R.id.name);
        number = (EditText) findViewById(R.id.number);
        email = (EditText) findViewById(R.id.email);
        message = (EditText) findViewById(R.id.message);

        save = (Button) findViewById(R.id.save);
        contact = (TextView) findViewById(R.id.contact);

        // Shows the support address read from preferences; tapping it opens a mail chooser
        // addressed to the same value.
        contact.setText("For any help contact us on \n" + PrefsUtil.with(HelpScreen.this).readString(PrefsUtil.SupportEmail));
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // A mailto: URI with ACTION_SENDTO limits the chooser to email apps.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{PrefsUtil.with(context).readString(PrefsUtil.SupportEmail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Spring SMS Help");

                startActivity(Intent.createChooser(intent, "Send "));

            }
        });
        genral = (RadioButton) findViewById(R.id.genral);
        payment = (RadioButton) findViewById(R.id.payment);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failing one is reported; values are
                // trimmed for the checks but sent untrimmed.
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (number.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter your number", Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (message.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter your query", Toast.LENGTH_SHORT).show();
                } else if (message.getText().toString().trim().length() < 15) {
                    Toast.makeText(context, "minimum 15 character required in message", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        // The target address travels in the map under "url" alongside the form
                        // fields.
                        map.put("url", "https://support.example/api/SpringSMS/Support_Insert_Update");
                        // An empty SupportID is sent with every request from this form.
                        map.put("SupportID", "");
                        map.put("Number", number.getText().toString());
                        map.put("Name", name.getText().toString());
                        map.put("Email", email.getText().toString());
                        // PhonDetail carries the device report built by getinfo.
                        map.put("PhonDetail", getinfo(message.getText().toString()));
                        // If neither radio button is checked, the request falls to Payment.
                        if (genral.isChecked()) {
                            map.put("HelpType", "General");
                        } else {
                            map.put("HelpType", "Payment");
                        }
                        map.put("Help", message.getText().toString());
                        // Request code 2 matches the only branch handled in onTaskCompleted.
                        new RequestApiController(context, map, true, 2, "POST", HelpScreen.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onTaskCompleted(String result, boolean success, int requestCode, int responseCode) {
        // Results for any other request code are ignored.
        if (requestCode == 2) {
            L.e("Getall" + result);
            try {
                JSONObject response = new JSONObject(result);

                // Code 0 means success: the server message is shown and the screen closes; any
                // other code shows the message and leaves the form filled in. A reply that is not
                // JSON or lacks these keys is caught and only logged.
                if (response.getInt("Code") == 0) {
                    Toast.makeText(context, response.getString("DisplayMessage"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, response.getString("DisplayMessage"), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getinfo(String msg) {
        // Builds a plain-text report with one labelled value per entry, each followed by trailing
        // spaces and a blank line.
        StringBuilder myErrorLog = new StringBuilder();
        String country = context.getResources().getConfiguration().locale.getCountry();
        myErrorLog.append("Country: ").append(country).append("        \n\n");
        // Prints true only when all four SMS and phone-state permissions checked by hasPermison
        // are granted.
        myErrorLog.append("Send SMS Permission Given:").append(hasPermison()).append("        \n\n");
        myErrorLog.append("Locale: ").append(Locale.getDefault()).append("        \n\n");
        try {

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            myErrorLog.append("Version: ").append(pi.versionName).append("        \n\n");

            myErrorLog.append("Package: ").append(pi.packageName).append("        \n\n");

        } catch (Exception e) {
            L.e("CustomExceptionHandler : Error :" + e);
            // Fallback when package info cannot be read; it has no separator, so the next entry
            // follows on the same line.
            myErrorLog.append("Could not get Version information for ").append(context.getPackageName());
        }

        myErrorLog.append("Phone Model ").append(Build.MODEL).append("        \n\n");
        myErrorLog.append("Android Version : ").append(Build.VERSION.RELEASE).append("        \n\n");

        myErrorLog.append("Board: ").append(Build.BOARD).append("        \n\n");
        myErrorLog.append("Brand: ").append(Build.BRAND).append("        \n\n");
        myErrorLog.append("Device: ").append(Build.DEVICE).append("        \n\n");
        myErrorLog.append("Host: ").append(Build.HOST).append("        \n\n");
        myErrorLog.append("ID: ").append(Build.ID).append("        \n\n");
        myErrorLog.append("Model: ").append(Build.MODEL).append("        \n\n");
        myErrorLog.append("Product: ").append(Build.PRODUCT).append("        \n\n");
        myErrorLog.append("Type: ").append(Build.TYPE).append("        \n\n");

        // One StatFs snapshot feeds both memory figures, which are in bytes.
        StatFs stat = getStatFs();
        myErrorLog.append("Total Internal memory: ").append(getTotalInternalMemorySize(stat)).append("        \n\n");
        myErrorLog.append("Available Internal memory: ").append(getAvailableInternalMemorySize(stat)).append("        \n\n");


        return myErrorLog.toString();
    }

    public StatFs getStatFs() {
        // Measures the internal data partition.
        File path = Environment.getDataDirectory();
        return new StatFs(path.getPath());
    }

    public long getAvailableInternalMemorySize(StatFs stat) {
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long before multiplying, so the product does not overflow int: 1,000
        // blocks of 4,096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }

    public long getTotalInternalMemorySize(StatFs stat) {
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public boolean hasPermison() {
        // Checks stop at the first permission not granted, so true requires all four.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;

        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;

        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;

        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;

        }
        return true;
    }
}
