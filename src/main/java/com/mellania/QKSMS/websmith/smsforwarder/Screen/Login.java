/*
 * Registers the user with a remote service, either from a typed name and email form or from a
 * Google sign-in account. Both paths build the same request map and hand it to
 * RequestApiController with request code 1 and this activity as listener, so the reply is handled
 * in onTaskCompleted. The fields strFirstName, strEmail and pDialog are shared between the request
 * side and that callback. On a reply with Code 0 the callback saves the login in PrefsUtil,
 * chooses the next screen, posts a log record and closes this screen. On any other reply it posts
 * a record and shows the server's message.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mellania.QKSMS.websmith.smsforwarder.MainActivity;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PostErrorCode;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.RequestApiController;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends AppCompatActivity implements RequestApiController.AsyncTaskCompleteListener {

    EditText name, confirmmail;
    Button loginBtn;
    EditText edtEmail;
    /**
     * Request code for the sign-in activity; onActivityResult handles only results that carry this
     * value.
     */
    private int RC_SIGN_IN = 122;
    CheckBox chkTnC;

    private RelativeLayout ltGoogle;
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInAccount account;
    ProgressDialog pDialog;
    /**
     * Hold the name and email sent in the latest registration. onTaskCompleted reads them to save
     * and log the login, so each path sets them before sending its request.
     */
    String strFirstName = "", strEmail = "";
    ConnectionCheck connectionCheck;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        connectionCheck = new ConnectionCheck();
        // Asks for an ID token for the app's client ID, plus email, id and profile;
        // handleSignInResult later reads the given name, family name and email from the account.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getString(R.string.google_client_id));
        builder.requestEmail();
        builder.requestId();
        builder.requestProfile();
        googleSignInOptions = builder.build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        account = GoogleSignIn.getLastSignedInAccount(this);
        ltGoogle = findViewById(R.id.ltGoogle);

        name = findViewById(R.id.name);
        edtEmail = findViewById(R.id.email);
        confirmmail = findViewById(R.id.confirmmail);
        loginBtn = findViewById(R.id.loginBtn);
        chkTnC = findViewById(R.id.chkTnC);

        findViewById(R.id.txtHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpScreen.class));
            }
        });

        chkTnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebviewScreen.class));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (name.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter your name", Toast.LENGTH_SHORT).show();
                    name.requestFocus();
                } else if (edtEmail.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter email", Toast.LENGTH_SHORT).show();
                    edtEmail.requestFocus();
                } else if (!Util.isValidEmail(edtEmail.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter correct email", Toast.LENGTH_SHORT).show();
                    edtEmail.requestFocus();
                } else if (!edtEmail.getText().toString().equals(confirmmail.getText().toString())) {
                    Toast.makeText(getActivity(), "Confirm email not matched", Toast.LENGTH_SHORT).show();
                    edtEmail.requestFocus();
                } else if (!chkTnC.isChecked()) {
                    Toast.makeText(getActivity(), "Please accept Terms & Condition", Toast.LENGTH_SHORT).show();
                } else {
                    // Copied into fields here because the response callback has no other access to
                    // what was sent.
                    strFirstName = name.getText().toString();
                    strEmail = edtEmail.getText().toString();
                    try {
                        // The "url" entry gives the target address; the other keys form the
                        // request body and match the Google path key for key.
                        Map<String, Object> map = new HashMap<>();
                        map.put("url", "https://sms-api.example/api/sms/Register");
                        map.put("RegisterID", Util.getUUID());
                        map.put("Email", edtEmail.getText().toString());
                        map.put("Name", name.getText().toString());
                        map.put("AndroidID", Util.getAndroidId(getActivity()));
                        map.put("FCM_Token", FirebaseInstanceId.getInstance().getToken());
                        // Shown before sending; onTaskCompleted dismisses it when the reply
                        // arrives.
                        pDialog = new ProgressDialog(Login.this);
                        pDialog.setMessage("Loading...");
                        pDialog.show();
                        // Request code 1 is the value onTaskCompleted checks before it parses the
                        // response.
                        new RequestApiController(Login.this, map, false, 1, "POST", Login.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ltGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Google path checks connectivity first; the form path sends its request
                // without this check.
                if (connectionCheck.isNetworkConnected(getActivity())) {
                    if (!chkTnC.isChecked()) {
                        Toast.makeText(getActivity(), "Please accept Terms & Condition", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up across the sign-in activity. handleSignInResult
                        // dismisses it on failure, and onTaskCompleted dismisses it after
                        // registration.
                        pDialog = new ProgressDialog(Login.this);
                        pDialog.setMessage("Loading...");
                        pDialog.show();
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                } else {
                    connectionCheck.showConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored here apart from the super call.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // Built as given name, a space, then family name; a null part shows up as the text
            // "null" through string concatenation.
            strFirstName = acct.getGivenName() + " " + acct.getFamilyName();
            strEmail = acct.getEmail();

            try {
                Map<String, Object> map = new HashMap<>();
                map.put("url", "https://sms-api.example/api/sms/Register");
                map.put("RegisterID", Util.getUUID());
                map.put("Email", strEmail);
                map.put("Name", strFirstName);
                map.put("AndroidID", Util.getAndroidId(getActivity()));
                map.put("FCM_Token", FirebaseInstanceId.getInstance().getToken());
                // No new dialog is created, because the one shown before sign-in is still open
                // until onTaskCompleted closes it.
                new RequestApiController(Login.this, map, false, 1, "POST", Login.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A failed or cancelled sign-in sends no registration; it only closes the dialog and
            // logs the status.
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            L.e(result.toString());
            L.e(result.getStatus().toString());
            L.e(result.getStatus().getStatusMessage());
        }
    }

    @Override
    public void onTaskCompleted(String response, boolean success, int requestCode, int responseCode) {
        // Runs for every reply, whatever its request code or result, so the dialog never outlives
        // the request.
        if (pDialog != null && pDialog.isShowing()) {
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1) {
            L.e(response);
            try {
                Map<String, Object> map;
                JSONObject jsonObject = new JSONObject(response);
                // Code 0 means success and any other value takes the else branch. A body that is
                // not JSON, or that lacks the key, throws and goes to the catch block.
                if (jsonObject.getInt("Code") == 0) {

                    // These writes happen before DisplayMessage is read, so if getInt fails below,
                    // the login is already saved when the catch block runs.
                    PrefsUtil.with(getActivity()).write(PrefsUtil.LoginUserName, strFirstName);
                    PrefsUtil.with(getActivity()).write(PrefsUtil.LoginUserEmail, strEmail);
                    PrefsUtil.with(getActivity()).write(PrefsUtil.isLoginUser, true);
                    // DisplayMessage is read as an int here and as a string for logging. When it
                    // equals 1, it is saved as FreeTrailOver and the stored FreeSMSCount is copied
                    // into "smscount" in the default shared preferences.
                    if (jsonObject.getInt("DisplayMessage") == 1) {
                        PrefsUtil.with(getActivity()).write(PrefsUtil.FreeTrailOver, jsonObject.getInt("DisplayMessage"));
                        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        e.putInt("smscount", PrefsUtil.with(getActivity()).readInt(PrefsUtil.FreeSMSCount));
                        e.apply();
                        e.commit();
                    }

                    L.e("Inbox " + PrefsUtil.with(Login.this).readInt(PrefsUtil.InboxFeature));
                    Intent intent;
                    // Next screen, in priority order: InboxFeature 1 opens MainActivity; otherwise
                    // a true tipsnotshow opens RuleDashboard; otherwise the network country
                    // decides.
                    if (PrefsUtil.with(Login.this).readInt(PrefsUtil.InboxFeature) == 1) {
                        intent = new Intent(Login.this, MainActivity.class);
                    } else if (PrefsUtil.with(Login.this).readBoolean(PrefsUtil.tipsnotshow)) {
                        intent = new Intent(Login.this, RuleDashboard.class);
                    } else {
                        String countrycode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

                        // Both cases of the ISO code are compared, so "in" and "IN" both open
                        // WarningScreen with typeforlock 2; any other value, including an empty
                        // one, opens TipsActivity.
                        if (countrycode.equals("in") || countrycode.equals("IN")) {
                            intent = new Intent(getActivity(), WarningScreen.class);
                            intent.putExtra("typeforlock", 2);
                        } else {
                            intent = new Intent(getActivity(), TipsActivity.class);
                            intent.putExtra("onlyTips", false);
                        }
                    }

                    map = new HashMap<>();
                    // A record is posted on success too. The current time in milliseconds is the
                    // error code, the raw response is the source, DisplayMessage is the
                    // stack-trace field, and the name and email go in as a JSON string.
                    map.put("errorcode", String.valueOf(System.currentTimeMillis()));
                    map.put("errorfileurl", "https://sms-api.example/api/sms/Register");
                    map.put("errortext", "Normal Login sucess");
                    map.put("errorsource", response);
                    map.put("errorstacktrace", jsonObject.getString("DisplayMessage"));
                    try {
                        JSONObject parent = new JSONObject();
                        parent.put("username", strFirstName);
                        parent.put("Email", strEmail);
                        map.put("requestdata", parent.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    map.put("CreatedBy", "00000000-0000-0000-0000-000000000000");
                    map.put("projectkey", getString(R.string.app_name));
                    new PostErrorCode(getActivity(), map).execute();


                    // finish() follows startActivity so that Back from the next screen does not
                    // return to login.
                    startActivity(intent);
                    finish();
                } else {


                    // Same record with different error text. The user stays on this screen and
                    // sees the server's DisplayMessage as a toast.
                    map = new HashMap<>();
                    map.put("errorcode", String.valueOf(System.currentTimeMillis()));
                    map.put("errorfileurl", "https://sms-api.example/api/sms/Register");
                    map.put("errortext", "Normal Login not sucess");
                    map.put("errorsource", response);
                    map.put("errorstacktrace", jsonObject.getString("DisplayMessage"));
                    try {
                        JSONObject parent = new JSONObject();
                        parent.put("username", strFirstName);
                        parent.put("Email", strEmail);
                        map.put("requestdata", parent.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    map.put("CreatedBy", "00000000-0000-0000-0000-000000000000");
                    map.put("projectkey", getString(R.string.app_name));
                    new PostErrorCode(getActivity(), map).execute();


                    Toast.makeText(getActivity(), jsonObject.getString("DisplayMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached by any exception thrown while parsing or routing the reply; here the
                // stack-trace field holds the real stack trace instead of DisplayMessage.
                Map<String, Object> map = new HashMap<>();
                map.put("errorcode", String.valueOf(System.currentTimeMillis()));
                map.put("errorfileurl", "https://sms-api.example/api/sms/Register");
                map.put("errortext", "Normal Login Fail Exception");
                map.put("errorsource", response);
                map.put("errorstacktrace", Log.getStackTraceString(e));
                try {
                    JSONObject parent = new JSONObject();
                    parent.put("username", strFirstName);
                    parent.put("Email", strEmail);
                    map.put("requestdata", parent.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                map.put("CreatedBy", "00000000-0000-0000-0000-000000000000");
                map.put("projectkey", getString(R.string.app_name));
                new PostErrorCode(getActivity(), map).execute();


                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the anonymous listeners refer to the activity as a Context without writing Login.this.
     */
    private Login getActivity() {
        return this;
    }
}
