/*
 * Lists the stored forwarding rules and gates adding, editing and deleting them behind SMS
 * permissions and the device lock screen. An action records its kind in typeforlock (with editpos
 * or delpos), then runs through callreadcall or authenticateApp. The confirmation result arrives
 * in onActivityResult, which calls startrule to open AddRules or AddRulesEmail or to delete the
 * rule. onResume reloads the list from Database, refreshes the free-SMS and auto-start panels and
 * the banner ad, and registers the two broadcast receivers that redraw parts of the screen.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mellania.QKSMS.websmith.smsforwarder.Adapter.RulesAdapter;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.RuleListner;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.AutoStartHelper;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import java.util.ArrayList;

public class RuleListScreen extends AppCompatActivity implements RuleListner {

    Context context;
    SharedPreferences preferences;

    /**
     * Rows shown by requestAdapter, refilled in place from Database.getKeywordList on each
     * onResume. Positions passed to edit and delete index into this list, so it must hold the same
     * rows the adapter shows.
     */
    ArrayList<RuleModel> requestMasterModelArrayList = new ArrayList<>();

    TextView smslimit, costtext, freetext, notice;

    CardView purchasecall, smslimitview;
    RulesAdapter requestAdapter;
    RecyclerView requestlist;
    View autopermissionview;
    View notfound;
    View noitemfound;
    CheckBox dontshowcheck;
    Button allow, startaddrule;


    /**
     * Menu Event
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate finishes this screen; other items go only to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rullistview);

        preferences = PreferenceManager.getDefaultSharedPreferences(RuleListScreen.this);

        context = RuleListScreen.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        MobileAds.initialize(this);

        startaddrule = (Button) findViewById(R.id.startaddrule);
        smslimitview = (CardView) findViewById(R.id.smslimitview);
        costtext = (TextView) findViewById(R.id.costtext);
        freetext = (TextView) findViewById(R.id.freetext);
        notice = (TextView) findViewById(R.id.notice);
        purchasecall = (CardView) findViewById(R.id.purchasecall);
        smslimit = (TextView) findViewById(R.id.smslimit);
        notfound = findViewById(R.id.notfound);
        allow = (Button) findViewById(R.id.allow);
        dontshowcheck = (CheckBox) findViewById(R.id.dontshowcheck);
        autopermissionview = findViewById(R.id.autopermissionview);
        requestlist = (RecyclerView) findViewById(R.id.requestlist);
        noitemfound = findViewById(R.id.noitemfound);

        // The adapter gets this activity as its RuleListner, whose edit and delete methods below
        // start the lock-protected actions.
        requestAdapter = new RulesAdapter(getActivity(), requestMasterModelArrayList,RuleListScreen.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        requestlist.setLayoutManager(layoutManager);

        requestlist.setAdapter(requestAdapter);

        // set3box only fills the texts; the add-rule button gets its click listener later, in
        // callpaymentdisply called from onResume.
        set3box();

        dontshowcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // The flag is written only when the box is ticked at the moment of the tap; the panel is
        // not hidden here but on the next onResume, which reads the flag.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dontshowcheck.isChecked()) {
                    PrefsUtil.with(context).write(PrefsUtil.dontshowcheckbox, true);
                }
            }
        });

    }

    /**
     * Colors the first occurrence of a substring in the given text
     */
    private void setColor(TextView textView, String text, String initialtext, int color) {
        // Setting the text as SPANNABLE makes getText return a Spannable that can be cast and
        // styled in place. initialtext must occur in text: for the cost sentence the span covers
        // its last 23 characters, "get 1 year free support"; a missing substring gives start -1
        // and setSpan throws.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = text.indexOf(initialtext);
        s.setSpan(new ForegroundColorSpan(color), start, start + initialtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Runs from onResume and from the NewRequest receiver, so the remaining count follows each
     * broadcast. Every branch below hides both smslimitview and purchasecall.
     */
    public void callpaymentdisply() {

        if (Util.checkPaymentisdone(context)) {
            smslimitview.setVisibility(View.GONE);
            purchasecall.setVisibility(View.GONE);

        } else {
            // smscount comes from the default preferences while FreeSMSCount comes from PrefsUtil;
            // both are read again below for the number shown.
            if (preferences.getInt("smscount", 0) >= PrefsUtil.with(RuleListScreen.this).readInt(PrefsUtil.FreeSMSCount)) {

                purchasecall.setVisibility(View.GONE);
                smslimitview.setVisibility(View.GONE);
            } else {

                smslimitview.setVisibility(View.GONE);
                purchasecall.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every call. Setting typeforlock to 0 marks the pending
        // action as add before the permission and lock checks.
        startaddrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeforlock = 0;
                callreadcall();
            }
        });

        purchasecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PurchaseActivity.class));
            }
        });
        // Remaining free SMS is FreeSMSCount minus smscount: with 50 free and 12 used it shows 38;
        // once usage passes the limit the result is negative, e.g. 50 - 55 shows -5.
        int smscountleft = PrefsUtil.with(RuleListScreen.this).readInt(PrefsUtil.FreeSMSCount) - preferences.getInt("smscount", 0);
        smslimit.setText(smscountleft + "");

    }

    /**
     * Fills three info texts, highlighting the support email, the support phrase and the settings
     * phrase. Also run by updatebrod on an "update" broadcast, so the texts follow a changed
     * price, count or email.
     */
    public void set3box() {

        // The email is appended to the end of the sentence so setColor finds it as its highlight
        // target.
        setColor(freetext, "We offer " + PrefsUtil.with(RuleListScreen.this).readInt(PrefsUtil.FreeSMSCount) + " SMS" + " in total for free, so you can test it the way you want. If you need any help in testing or need help email us on " + PrefsUtil.with(context).readString(PrefsUtil.SupportEmail), PrefsUtil.with(context).readString(PrefsUtil.SupportEmail), getResources().getColor(R.color.green));
        setColor(costtext, "We charge " + PrefsUtil.with(RuleListScreen.this).readString(PrefsUtil.Price) + " . This is recurring. You can set unlimited forwarders and get 1 year free support", "get 1 year free support", getResources().getColor(R.color.sky_blue));
        setColor(notice, "In order to use this Application you have to change option from Setting - > ALLOW Auto Start Permission to make this application work.", "Setting - > ALLOW Auto Start Permission", getResources().getColor(R.color.sky_blue));
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand is lowercased before the switch, so "Xiaomi" and "XIAOMI" both match
                // "xiaomi"; a brand outside the ten cases makes the tap do nothing.
                String build_info = Build.BRAND.toLowerCase();
                L.e("build_info " + build_info);

                switch (build_info) {
                    case "xiaomi":
                        AutoStartHelper.autoStartXiaomi(context);
                        break;
                    case "letv":
                        AutoStartHelper.autoStartLetv(context);
                        break;
                    case "honor":
                        AutoStartHelper.autoStartHonor(context);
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
                    case "oneplus":
                        AutoStartHelper.autoStartOnePlus(context);
                        break;
                    case "samsung":
                        AutoStartHelper.autoStartSamsung(context);
                        break;
                    case "huawei":
                        AutoStartHelper.autoStartHuawei(context);
                        break;
                    case "asus":
                        AutoStartHelper.autoStartAsus(context);
                        break;

                }


            }
        });


    }


    /**
     * Runs the action recorded in typeforlock after confirmation: 0 opens an empty AddRules, 1
     * opens AddRulesEmail or AddRules (chosen by the rule's isEmail flag) with "EditRule" true and
     * the rule at editpos, 2 deletes the rule at delpos. Any exception, such as a -1 or
     * out-of-range position, is printed and the action is dropped.
     */
    public void startrule() {
        try {

            if (typeforlock == 0) {
                startActivity(new Intent(RuleListScreen.this, AddRules.class));
            }

            if (typeforlock == 1) {

                if (requestMasterModelArrayList.get(editpos).isEmail == 1) {
                    Intent myIntent = new Intent(context, AddRulesEmail.class);
                    myIntent.putExtra("EditRule", true);
                    myIntent.putExtra("ruleModel", requestMasterModelArrayList.get(editpos));
                    context.startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(context, AddRules.class);
                    myIntent.putExtra("EditRule", true);
                    myIntent.putExtra("ruleModel", requestMasterModelArrayList.get(editpos));
                    context.startActivity(myIntent);
                }

            }
            if (typeforlock == 2) {
                // The rule is removed from the database by RuleId and then from the list at the
                // same index: with four rules and delpos 2, three remain and the adapter redraws.
                Database.deleteRule(requestMasterModelArrayList.get(delpos).RuleId);
                requestMasterModelArrayList.remove(delpos);
                requestAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Unlock lock protected app open code
     */
    private void authenticateApp() {
        // Below Lollipop nothing happens and the pending action does not run.
        // createConfirmDeviceCredentialIntent returns null when no secure lock is set; if starting
        // the screen throws, the action runs at once without confirmation. Request code 221 is
        // handled in onActivityResult.
        KeyguardManager mgr = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent i = mgr.createConfirmDeviceCredentialIntent(getResources().getString(R.string.unlock),
                    getResources().getString(R.string.confirm_pattern));

            try {
                startActivityForResult(i, 221);
            } catch (Exception e) {
                startrule();
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so "NewRequest" broadcasts refresh the
     * payment panels only while the screen is in the foreground.
     */
    BroadcastReceiver NewRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            callpaymentdisply();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(updatebrod, new IntentFilter("update"));


        // The auto-start panel shows only when getAutoStartPermission returns true and
        // dontshowcheckbox has not been saved through the allow button.
        if (AutoStartHelper.getAutoStartPermission(context)) {

            if (PrefsUtil.with(context).readBoolean(PrefsUtil.dontshowcheckbox)) {
                autopermissionview.setVisibility(View.GONE);
            } else {
                autopermissionview.setVisibility(View.VISIBLE);
            }
        } else {
            autopermissionview.setVisibility(View.GONE);
        }
        App.checkAdBloack(RuleListScreen.this);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(adListener);
        mAdView.loadAd(adRequest);

        // The ad is requested before the adblock check; the check only decides whether its view is
        // visible.
        if (App.isAdblock(RuleListScreen.this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }

        callpaymentdisply();
        // Cleared and refilled before notifyDataSetChanged, so rules added or deleted on other
        // screens appear each time this one resumes.
        requestMasterModelArrayList.clear();

        requestMasterModelArrayList.addAll(Database.getKeywordList());
        requestAdapter.notifyDataSetChanged();


        // notfound is hidden in both branches; only the list and the empty-state view swap.
        if (requestMasterModelArrayList.size() > 0) {
            notfound.setVisibility(View.GONE);
            requestlist.setVisibility(View.VISIBLE);
            noitemfound.setVisibility(View.GONE);
        } else {
            notfound.setVisibility(View.GONE);
            requestlist.setVisibility(View.GONE);
            noitemfound.setVisibility(View.VISIBLE);
        }


        registerReceiver(NewRequest, new IntentFilter("NewRequest"));
    }

    /**
     * Check device lock security set or not
     *
     * @return boolean
     */
    @SuppressLint("NewApi")
    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && keyguardManager.isKeyguardSecure();
    }

    /**
     * Returns false at the first of the four permissions not granted, and true only when
     * RECEIVE_SMS, READ_SMS, SEND_SMS and READ_PHONE_STATE are all granted.
     */
    public boolean hasPermison() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * This order sets the order of grantResults in onRequestPermissionsResult; the check there
     * needs all four granted, so which index is which does not matter.
     */
    String permision[] =
            {
                    Manifest.permission.READ_SMS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_PHONE_STATE
            };


    /**
     * Only the add button passes through this permission gate; edit and delete call
     * authenticateApp directly. Request code 5639 is matched in onRequestPermissionsResult.
     */
    private void callreadcall() {

        if (!hasPermison()) {
            ActivityCompat.requestPermissions(getActivity(), permision, 5639);
        } else {
            authenticateApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5639: {
                // All four results must be granted. An empty result, such as an interrupted
                // request, counts as a denial, and a denial asks nothing more until the next tap.
                if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    authenticateApp();
                }
                return;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled confirmation shows unlock_failed; the pending action stays in typeforlock
        // until the next tap overwrites it.
        switch (requestCode) {
            case 221: {
                if (resultCode == RESULT_OK) {
                    startrule();

                } else {
                    Toast.makeText(RuleListScreen.this, getResources().getString(R.string.unlock_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // For 233, a device with a secure lock goes back through confirmation; otherwise the
            // action runs directly.
            case 233: {
                if (isDeviceSecure()) {
                    authenticateApp();
                } else {
                    startrule();
                }
                break;
            }

            default: {

                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(updatebrod);
        super.onDestroy();
    }

    /**
     * When the banner sends the user out of the app, the click is stored with App.saveclick and
     * reported with App.Adclicked; onAdClicked adds nothing to the superclass.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            App.saveclick(RuleListScreen.this);
            App.Adclicked(RuleListScreen.this, "Banner Ad", "Clicked");
        }
    };

    BroadcastReceiver updatebrod = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            set3box();
        }
    };

    /**
     * Pending action shared between the tap handlers and startrule: typeforlock 0 is add, 1 edit,
     * 2 delete. editpos and delpos start at -1 and are set just before confirmation.
     */
    int typeforlock = 0, delpos = -1, editpos = -1;

    @Override
    public void edit(int pos) {
        // Records the row and the kind, then asks for confirmation; the edit screen opens only
        // later, from startrule.
        editpos = pos;
        typeforlock = 1;
        authenticateApp();
    }

    @Override
    public void delete(int pos) {
        // Same pattern as edit: nothing is deleted until confirmation succeeds and startrule runs.
        delpos = pos;
        typeforlock = 2;
        authenticateApp();
    }

    private RuleListScreen getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume.
        unregisterReceiver(NewRequest);

    }

}
