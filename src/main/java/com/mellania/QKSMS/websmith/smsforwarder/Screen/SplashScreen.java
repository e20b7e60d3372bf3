/*
 * Shows a splash with a fixed version label, starts Firebase and three helper tasks, then after
 * two seconds chooses the next screen from stored preferences. A blocked user gets a dialog that
 * closes the splash, and a pending update shows an upgrade dialog. Otherwise a logged-in user goes
 * to MainActivity when InboxFeature is 1, else to RuleDashboard when tipsnotshow is set or
 * TipsActivity when not, and a user not logged in goes to Login.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mellania.QKSMS.websmith.smsforwarder.Appconstant;
import com.mellania.QKSMS.websmith.smsforwarder.MainActivity;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.GetBlockUserDetail;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.GetVersionCode;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.UploadSMSCount;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before routing, passed to postDelayed.
     */
    private static int TIME_OUT = 2000;

    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        new GetVersionCode(this).execute();

        FirebaseApp.initializeApp(this);
        L.e("Token :" + FirebaseInstanceId.getInstance().getToken());

        version = (TextView) findViewById(R.id.version);
        version.setText("Version 31.0");

        // Constructed only for their side effects; the routing below reads IsBlock and the other
        // preferences when the delay ends, not now.
        new UploadSMSCount(SplashScreen.this);
        new GetBlockUserDetail(this);

        // Handler() binds to the current thread's looper, here the main one, so the routing runs
        // on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has finished the splash screen: nothing more is shown.
                if (isFinishing()) {
                    return;
                }
                // IsBlock 0 means routing goes ahead; any other value shows the blocked alert
                // instead.
                if (PrefsUtil.with(getActivity()).readInt(PrefsUtil.IsBlock) == 0) {
                    if (Appconstant.getVersion(SplashScreen.this)) {
                        showVersionControlDialog();
                    } else {
                        Intent i;
                        if (PrefsUtil.with(SplashScreen.this).readBoolean(PrefsUtil.isLoginUser)) {

                            if (PrefsUtil.with(SplashScreen.this).readInt(PrefsUtil.InboxFeature) == 1) {
                                i = new Intent(SplashScreen.this, MainActivity.class);
                            } else {
                                if (PrefsUtil.with(getActivity()).readBoolean(PrefsUtil.tipsnotshow)) {
                                    i = new Intent(getActivity(), RuleDashboard.class);
                                } else {
                                    i = new Intent(getActivity(), TipsActivity.class);
                                    i.putExtra("onlyTips", false);
                                }
                            }
                        } else {
                            i = new Intent(SplashScreen.this, Login.class);
                        }
                        // Finishing removes the splash, so Back from the next screen does not
                        // return here.
                        startActivity(i);
                        finish();
                    }
                } else {
                    showalert("You are blocked for some reason.Please contact " + PrefsUtil.with(SplashScreen.this).readString(PrefsUtil.SupportEmail));
                }
            }
        }, TIME_OUT);
    }


    /**
     * Not cancelable, so the only way out is Ok, which finishes the splash without starting
     * another screen.
     */
    private void showalert(String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert!");
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        alert.create().show();
    }

    /**
     * Back and outside taps cannot dismiss this dialog, and both buttons finish the splash.
     * Upgrade first opens this app's own store page through a market: URI built from its package
     * name.
     */
    private void showVersionControlDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alert!");
        alert.setMessage("New version of app available.");
        alert.setCancelable(false);
        alert.setPositiveButton("Upgrade Now!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateIntent);
                finish();
                dialog.cancel();

            }
        });
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();
            }
        });


        alert.create().show();
    }


    public SplashScreen getActivity() {
        return this;
    }

}
