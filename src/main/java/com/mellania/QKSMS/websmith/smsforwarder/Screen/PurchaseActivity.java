/*
 * Shows a payment message and price read from PrefsUtil, and on the buy button starts a billing
 * flow through a BillingClient built with this activity. onPurchasesUpdated turns the outcome into
 * a stored flag and a toast; the up button closes the screen.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

/**
 * Sells the subscription. A paid answer from billing sets "inapp", which
 * Util.checkPaymentisdone reads, and closes the screen.
 */
public class PurchaseActivity extends AppCompatActivity implements BillingClient.PurchasesUpdatedListener {

    TextView message, price;
    Button buy;
    BillingClient billingClient;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; super's result is returned either
        // way.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        message = (TextView) findViewById(R.id.message);
        price = (TextView) findViewById(R.id.price);
        buy = (Button) findViewById(R.id.buy);
        // Both texts are whatever PrefsUtil holds at creation time; a later change to those prefs
        // does not reach a screen already open.
        message.setText(PrefsUtil.with(this).readString(PrefsUtil.PaymentMessage));
        price.setText(PrefsUtil.with(this).readString(PrefsUtil.Price));

        billingClient = new BillingClient(this);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingClient.launchBillingFlow(PurchaseActivity.this, "subscription");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(boolean purchased) {
        if (purchased) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("inapp", true);
            // apply writes to disk in the background but updates the shared in-memory preferences
            // at once, so a read of "inapp" right after sees true.
            editor.apply();
            Toast.makeText(this, "Subscription active", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A failed or cancelled answer only shows the toast; the screen stays open and the
            // stored flag is left as it was.
            Toast.makeText(this, "Payment not completed", Toast.LENGTH_SHORT).show();
        }
    }
}
