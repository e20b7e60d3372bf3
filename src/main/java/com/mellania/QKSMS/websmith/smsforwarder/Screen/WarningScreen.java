/*
 * Shows a ten-second countdown. Once it ends, tapping the timer text closes this screen and opens
 * the next one, chosen by typeforlock.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellania.QKSMS.websmith.smsforwarder.R;

public class WarningScreen extends AppCompatActivity {

    private TextView txtTimer;
    int typeforlock=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.warning);

        initView();

        if (getIntent().getExtras()!=null){
            // Defaults to 2 when absent: 0 leads to AddRules, 1 to MailClientListing, 2 to
            // TipsActivity. Any other value makes the tap do nothing.
            typeforlock=getIntent().getIntExtra("typeforlock",2);
        }

        // The timer runs for 10000 ms and ticks every 1000 ms. Each tick shows whole seconds by
        // integer division, for example 9999 ms shows 9.
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The empty-string prefix turns the long value into text for setText.
                txtTimer.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                txtTimer.setText("X");
            }
        }.start();

        txtTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the countdown runs the text is a number, so taps do nothing until onFinish
                // sets it to X.
                if (txtTimer.getText().equals("X")){

                    if (typeforlock==0) {
                        finish();
                        startActivity(new Intent(WarningScreen.this, AddRules.class));
                    }
                    if (typeforlock==1) {
                        finish();
                        startActivity(new Intent(WarningScreen.this, MailClientListing.class));
                    }

                    if (typeforlock==2) {
                        finish();
                        Intent intent=new Intent(WarningScreen.this, TipsActivity.class);
                        // Passing false keeps the checkbox and continue button visible on the tips
                        // screen.
                        intent.putExtra("onlyTips",false);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        txtTimer = (TextView) findViewById(R.id.txttimer);
    }
}
