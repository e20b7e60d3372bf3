/*
 * Dashboard screen that leads to rule creation, rule listing, help, purchase and background-start
 * settings, and shows how many free forwarded messages remain. Both rule buttons start the same
 * chain. The click sets typeforlock, callreadcall checks the four SMS and phone permissions and
 * requests them if any is missing, authenticateApp asks for the device lock credential, and
 * onActivityResult calls startrule only on success. startrule then reads typeforlock to pick the
 * next screen. The free-message cards are refreshed on each resume and whenever a "NewRequest"
 * broadcast arrives while the screen is in the foreground.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.AutoStartHelper;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import java.util.ArrayList;

public class RuleDashboard extends AppCompatActivity {


    Context context;
    SharedPreferences preferences;
    CardView smslimitview, purchasecall;
    TextView smslimit;
    /**
     * Reused buffer for the saved keyword rules; startrule clears and refills it on each call, and
     * only its size is read.
     */
    ArrayList<RuleModel> requestMasterModelArrayList = new ArrayList<>();

    View setemailrule,setrule, viewrule, videohelp, checksubscription, permissionsetting, contactsupport;

    /**
     * Registered in onResume and unregistered in onPause, so a broadcast refreshes the
     * free-message cards only while this screen is in the foreground.
     */
    BroadcastReceiver NewRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callpaymentdisply();
        }
    };

    /**
     * Listener attached to the banner in onResume; of its two callbacks, only leaving the app
     * through an ad is recorded through App.
     */
    com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClicked() {
            // Code to be executed when the user clicks on an ad.
            super.onAdClicked();
        }



        @Override
        public void onAdLeftApplication() {
            // Code to be executed when the user has left the app.
            super.onAdLeftApplication();
            App.saveclick(RuleDashboard.this);
            App.Adclicked(RuleDashboard.this, "Banner Ad", "Clicked");


        }
    };
    /**
     * The four runtime permissions requested together under request code 5639; their order matches
     * the grantResults indices checked in onRequestPermissionsResult.
     */
    String[] permision = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Chooses the screen opened after unlock: 0 for AddRules, 1 for MailClientListing. The two
     * rule buttons set it before calling callreadcall, and the value must survive the permission
     * and unlock round trips until startrule reads it.
     */
    int typeforlock = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashbord);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        context = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_toolbar);
        MobileAds.initialize(this);

        smslimitview = findViewById(R.id.smslimitview);
        purchasecall = findViewById(R.id.purchasecall);
        smslimit = findViewById(R.id.smslimit);
        setrule = findViewById(R.id.setrule);
        viewrule = findViewById(R.id.viewrule);
        videohelp = findViewById(R.id.videohelp);
        checksubscription = findViewById(R.id.checksubscription);
        permissionsetting = findViewById(R.id.permissionsetting);
        contactsupport = findViewById(R.id.contactsupport);
        setemailrule = findViewById(R.id.setemailrule);

        setemailrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeforlock = 1;
                callreadcall();
            }
        });

        setrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeforlock = 0;
                callreadcall();
            }
        });

        viewrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RuleListScreen.class));
            }
        });

        // The video help entry is shown only when the stored ShowYouTubeHelp value equals 1; any
        // other value hides it.
        if (PrefsUtil.with(context).readInt(PrefsUtil.ShowYouTubeHelp) == 1) {
            videohelp.setVisibility(View.VISIBLE);
        } else {
            videohelp.setVisibility(View.GONE);
        }
        videohelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, VideoListActivity.class));
            }
        });

        checksubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PurchaseActivity.class));
            }
        });


        permissionsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkneedpermission();
            }
        });

        contactsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HelpScreen.class));
            }
        });

    }

    private void checkneedpermission() {

        // The brand is lowercased so it can match the fixed lowercase cases below; an unlisted
        // brand falls to default, where nothing opens and no message is shown.
        String build_info = android.os.Build.BRAND.toLowerCase();
        L.e("build_info " + build_info);

        switch (build_info) {
            case "xiaomi":
                AutoStartHelper.autoStartXiaomi(context);
                break;
            case "oppo":
                AutoStartHelper.autoStartOppo(context);
                break;
            case "vivo":
                AutoStartHelper.autoStartVivo(context);
                break;
            case "nokia":
                AutoStartHelper.autoStartNokia(context);
                break;
            case "samsung":
                AutoStartHelper.autoStartSamsung(context);
                break;
            case "letv":
                AutoStartHelper.autoStartLetv(context);
                break;
            case "huawei":
                AutoStartHelper.autoStartHuawei(context);
                break;
            case "honor":
                AutoStartHelper.autoStartHonor(context);
                break;
            case "asus":
                AutoStartHelper.autoStartAsus(context);
                break;
            case "oneplus":
                AutoStartHelper.autoStartOnePlus(context);
                break;
            default:
                break;
        }
    }


    /**
     * Decides which card shows. Paid users see neither card. Otherwise the purchase card appears
     * once the stored smscount reaches FreeSMSCount, and the remaining-count card appears before
     * that. Example: with a limit of 50, 50 used shows the purchase card and 20 used shows the
     * remaining-count card.
     */
    public void callpaymentdisply() {
        if (Util.checkPaymentisdone(context)) {
            smslimitview.setVisibility(View.GONE);
            purchasecall.setVisibility(View.GONE);
        } else {
            if (preferences.getInt("smscount", 0) >= PrefsUtil.with(RuleDashboard.this).readInt(PrefsUtil.FreeSMSCount)) {
                purchasecall.setVisibility(View.VISIBLE);
                smslimitview.setVisibility(View.GONE);
            } else {
                smslimitview.setVisibility(View.VISIBLE);
                purchasecall.setVisibility(View.GONE);
            }

        }


        // The click listener is attached again on every call, replacing the previous one.
        purchasecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PurchaseActivity.class));
            }
        });


        // Remaining free messages are the limit minus the stored count, e.g. 50 - 20 = 30. The
        // value is written even when its card is hidden, and a count above the limit gives a
        // negative number.
        int smscountleft = PrefsUtil.with(RuleDashboard.this).readInt(PrefsUtil.FreeSMSCount) - preferences.getInt("smscount", 0);


        // Concatenating with an empty string turns the int into text, because setText with a bare
        // int would treat it as a string resource id.
        smslimit.setText("" + smscountleft);


    }


    /**
     * Runs after the permissions are granted and the unlock succeeds, or when the unlock intent
     * cannot be started. If no keyword rules are saved and the network country code is "in" in
     * either case, the warning screen opens first and receives typeforlock. In every other case
     * the screen for typeforlock opens directly. Any exception is printed and the user stays on
     * the dashboard.
     */
    public void startrule() {
        try {
            requestMasterModelArrayList.clear();
            requestMasterModelArrayList.addAll(Database.getKeywordList());

            if (requestMasterModelArrayList.size() == 0) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso.equals("in") || networkCountryIso.equals("IN")) {
                    Intent intent = new Intent(context, WarningScreen.class);
                    intent.putExtra("typeforlock", typeforlock);
                    startActivity(intent);
                } else {
                    // A typeforlock value other than 0 or 1 opens nothing in either branch.
                    if (typeforlock == 0) {
                        startActivity(new Intent(getActivity(), AddRules.class));
                    }

                    if (typeforlock == 1) {
                        startActivity(new Intent(getActivity(), MailClientListing.class));
                    }
                }


            } else {
                if (typeforlock == 0) {
                    startActivity(new Intent(getActivity(), AddRules.class));
                }

                if (typeforlock == 1) {
                    startActivity(new Intent(getActivity(), MailClientListing.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the system to confirm the device PIN, pattern or password, and the result arrives in
     * onActivityResult under request code 221. If starting the intent throws, the catch falls back
     * to startrule so the rule flow still continues. Below Lollipop the method does nothing.
     */
    private void authenticateApp() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = keyguardManager.createConfirmDeviceCredentialIntent(getResources().getString(R.string.unlock), getResources().getString(R.string.confirm_pattern));
            try {
                startActivityForResult(intent, 221);
            } catch (Exception e) {
                startrule();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        App.checkAdBloack(this);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // A new ad request is built and loaded on every resume; the banner is then hidden or shown
        // according to App.isAdblock.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(adListener);
        mAdView.loadAd(adRequest);


        if (App.isAdblock(RuleDashboard.this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);

        }


        // Refreshes the cards on each return to this screen, not only when a broadcast arrives.
        callpaymentdisply();

        // Paired with unregisterReceiver in onPause. Each pause removes the receiver, so it must
        // be registered again on every resume, and unregistering one that is not registered would
        // throw.
        registerReceiver(NewRequest, new IntentFilter("NewRequest"));

    }


    /**
     * Reports whether a PIN, pattern or password lock is set; versions before Jelly Bean always
     * report false.
     */
    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return keyguardManager.isKeyguardSecure();
        } else {
            return false;
        }
    }


    /**
     * Returns true only when all four permissions are granted; the first missing one makes it
     * return false.
     */
    public boolean hasPermison() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }


    /**
     * With all permissions held, the flow goes straight to unlock; otherwise the system dialog
     * answers through onRequestPermissionsResult.
     */
    private void callreadcall() {
        if (hasPermison()) {
            authenticateApp();
        } else {
            ActivityCompat.requestPermissions(getActivity(), permision, 5639);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5639:
                // Unlock continues only when exactly four results come back and all are granted. A
                // denial or a cancelled dialog, which returns empty results, leaves the user on
                // the dashboard with no message.
                if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    authenticateApp();
                }
                break;


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 221 is the unlock started by authenticateApp. Success opens the rule flow;
        // any other result shows a failure toast and stops.
        switch (requestCode) {
            case 221:
                if (resultCode == RESULT_OK) {
                    startrule();
                } else {

                    Toast.makeText(getActivity(), getResources().getString(R.string.unlock_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            // For request code 233, a device that now has a secure lock goes through unlock first;
            // otherwise the rule flow starts without it.
            case 233:
                if (isDeviceSecure()) {
                    authenticateApp();
                } else {
                    startrule();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver added in onResume, keeping the register and unregister calls
        // balanced.
        unregisterReceiver(NewRequest);
    }


    /**
     * Returns this activity for calls that need an Activity or Context argument.
     */
    private RuleDashboard getActivity() {
        return RuleDashboard.this;
    }
}
