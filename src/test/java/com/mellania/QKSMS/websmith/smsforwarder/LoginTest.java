/*
 * Exercises the Login screen's form and its Google sign-in, checking what is posted to the server,
 * what PrefsUtil stores and which screen follows. submit() fills the four inputs and clicks login,
 * then idles so the registration request and its callback finish before the assertions. register()
 * does the same after setting the network country, which helps decide between tips, warning and
 * dashboard. next() and started() both consume the recorded start, so each started activity can be
 * seen only once.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.Login;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.RuleDashboard;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.TipsActivity;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.WarningScreen;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.WebviewScreen;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class LoginTest extends AppTest {
    private static final String MAIL = "ann@mail.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsUtil prefs = PrefsUtil.with(app);

    private static Login submit(Login login, String name, String email, String confirm, boolean terms) {
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.confirmmail)).setText(confirm);
        ((CheckBox) login.findViewById(R.id.chkTnC)).setChecked(terms);
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        return login;
    }

    private Login register(String country) {
        Login login = Robolectric.setupActivity(Login.class);
        shadowOf(login.getSystemService(TelephonyManager.class)).setNetworkCountryIso(country);
        return submit(login, "Ann", MAIL, MAIL, true);
    }

    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registeringStoresTheUserAndOpensTheTips() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // recordRequests hooks the default ResponseCache, so the URIs show which endpoint the
        // app's HTTP connection actually asked for.
        List<URI> requested = recordRequests();
        Login login = register("us");
        Map<String, String> sent = server.received("/api/sms/Register").get(0);
        assertEquals("Ann", sent.get("Name"));
        assertEquals(MAIL, sent.get("Email"));
        assertEquals("device-1", sent.get("AndroidID"));
        // The Register call must reach the configured API host over https, not only match the
        // server's path.
        assertTrue(requested.toString(), requested.contains(URI.create("https://sms-api.example/api/sms/Register")));
        assertEquals("Ann", prefs.readString(PrefsUtil.LoginUserName));
        assertEquals(MAIL, prefs.readString(PrefsUtil.LoginUserEmail));
        assertTrue(prefs.readBoolean(PrefsUtil.isLoginUser));
        assertEquals("Normal Login sucess", server.received("/Error/Notify").get(0).get("errortext"));
        Intent tips = next(login);
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
        assertFalse(tips.getBooleanExtra("onlyTips", true));
        assertTrue(login.isFinishing());
        // A first registration leaves smscount unset.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("smscount", -1));
    }

    @Test
    public void aRepeatRegistrationUsesUpTheFreeSmsAndStoredStateChoosesTheNextScreen() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // After a second registration of the same device, the stored FreeSMSCount of 25 ends up as
        // smscount, so the free SMS are used up.
        prefs.write(PrefsUtil.FreeSMSCount, 25);
        register("us");
        // Registering from India with the tips still to show opens the warning with typeforlock 2,
        // the tips target.
        Intent warning = next(register("in"));
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(app).getInt("smscount", 0));
        assertEquals(WarningScreen.class.getName(), warning.getComponent().getClassName());
        assertEquals(2, warning.getIntExtra("typeforlock", -1));
        // Once the tips are dismissed the dashboard follows, and InboxFeature 1 opens MainActivity
        // instead.
        prefs.write(PrefsUtil.tipsnotshow, true);
        assertEquals(RuleDashboard.class.getName(), started(register("in")));
        prefs.write(PrefsUtil.InboxFeature, 1);
        assertEquals(MainActivity.class.getName(), started(register("in")));
    }

    @Test
    public void theFormChecksEachFieldInOrder() {
        Login login = Robolectric.setupActivity(Login.class);
        // Each row holds a name, an email, a confirmation and the expected toast, in the order the
        // checks run. A missing name wins over everything, ann@mail fails the format check, and a
        // mismatch is caught before the terms. The last row shows that a hyphenated domain passes
        // the format check and fails only on the match.
        String[][] cases = {{"", "", "", "Please enter your name"}, {"Ann", "", "", "Please enter email"},
                {"Ann", "ann@mail", "ann@mail", "Please enter correct email"},
                {"Ann", MAIL, "bob@mail.example", "Confirm email not matched"},
                {"Ann", MAIL, MAIL, "Please accept Terms & Condition"},
                {"Ann", "ann@my-mail.example", MAIL, "Confirm email not matched"}};
        for (String[] c : cases) {
            // Terms are unchecked only for the fifth row, found by reference, so that row's toast
            // comes from the terms check.
            submit(login, c[0], c[1], c[2], c != cases[4]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.received("/api/sms/Register").isEmpty());
        assertNull(next(login));
        // Clicking the terms checkbox itself opens WebviewScreen.
        login.findViewById(R.id.chkTnC).performClick();
        assertEquals(WebviewScreen.class.getName(), started(login));
    }

    private Login signIn(Intent data) {
        Login login = Robolectric.setupActivity(Login.class);
        ((CheckBox) login.findViewById(R.id.chkTnC)).setChecked(true);
        login.findViewById(R.id.ltGoogle).performClick();
        // The Google button starts sign-in for a result with request code 122, and the given data
        // is fed back as RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(122, request.requestCode);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
        return login;
    }

    private static Intent account(String email) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, "Ann")
                .putExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME, "Lee").putExtra(GoogleSignInAccount.EXTRA_EMAIL, email);
    }

    @Test
    public void aGoogleSignInRegistersTheAccount() {
        Login login = signIn(account(MAIL));
        Map<String, String> sent = server.received("/api/sms/Register").get(0);
        // The given and family names are joined with a space, giving the "Ann Lee" that the server
        // and PrefsUtil get.
        assertEquals("Ann Lee", sent.get("Name"));
        assertEquals(MAIL, sent.get("Email"));
        assertEquals("Ann Lee", prefs.readString(PrefsUtil.LoginUserName));
        assertEquals(TipsActivity.class.getName(), started(login));
    }

    @Test
    public void theGoogleButtonAndAFailedSignInLeaveTheUserOut() {
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.ltGoogle).performClick();
        // Without the terms accepted, the Google button only shows a toast.
        assertEquals("Please accept Terms & Condition", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click shows the internet error dialog and starts no sign-in;
        // the saved network is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.ltGoogle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // A result with no account data registers nothing and leaves no dialog showing.
        signIn(new Intent());
        assertTrue(server.received("/api/sms/Register").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty email is refused with a toast and a failure note to /Error/Notify, and the user
        // stays on Login, not logged in.
        Login refused = signIn(account(""));
        assertEquals("Name and Email are required", ShadowToast.getTextOfLatestToast());
        assertEquals("Normal Login not sucess", server.received("/Error/Notify").get(0).get("errortext"));
        assertFalse(prefs.readBoolean(PrefsUtil.isLoginUser));
        assertFalse(refused.isFinishing());
    }
}
