/*
 * Launches the splash screen under different server configs and stored login states, and checks
 * which screen, if any, it opens. launch() idles two seconds of main-looper time to run out the
 * splash delay. The server's config is read and stored in PrefsUtil before the choice is made, so
 * tests change server.data or the preferences first.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.mellania.QKSMS.websmith.smsforwarder.Screen.Login;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.RuleDashboard;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.SplashScreen;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.TipsActivity;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends AppTest {

    private SplashScreen launch() {
        // Setup runs the splash's creation; the two idle seconds then let its delayed start fire.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static PrefsUtil prefs() {
        return PrefsUtil.with(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchStoresTheServerConfigAndOpensLogin() {
        SplashScreen splash = launch();
        // With no login stored, the splash stores the server's config values, uploads the counts
        // once, opens Login and finishes.
        assertEquals("Version 31.0", ((android.widget.TextView) splash.findViewById(R.id.version)).getText().toString());
        assertEquals(30, prefs().readInt(PrefsUtil.FreeSMSCount));
        assertEquals("USD 4.99 a year", prefs().readString(PrefsUtil.Price));
        assertEquals(1, prefs().readInt(PrefsUtil.ShowYouTubeHelp));
        assertEquals(0, prefs().readInt(PrefsUtil.IsBlock));
        assertEquals(1, server.received("/api/SpringSMS/Registration_Rules_SMS_Count").size());
        assertEquals(Login.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        SplashScreen left = Robolectric.setupActivity(SplashScreen.class);
        // Pressing back before the delay ends cancels the pending navigation.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Back during the delay opens nothing", null, started(left));
    }

    @Test
    public void loggedInWithInboxFeatureOpensAnInjectedMainActivity() throws Exception {
        // InboxFeature 1 plus a stored login sends the launch to MainActivity instead of the tips
        // or the dashboard.
        server.data.getJSONObject("config").put("InboxFeature", 1);
        prefs().write(PrefsUtil.isLoginUser, true);
        assertEquals(MainActivity.class.getName(), started(launch()));

        // Two instances must each get their own non-null injected objects, so no injected object
        // is shared between activities.
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        Object[] firstFields = {first.disposables, first.navigator, first.conversationsAdapter, first.drawerBadgesExperiment,
                first.searchAdapter, first.itemTouchCallback, first.blockingDialog, first.viewModelFactory};
        Object[] secondFields = {second.disposables, second.navigator, second.conversationsAdapter, second.drawerBadgesExperiment,
                second.searchAdapter, second.itemTouchCallback, second.blockingDialog, second.viewModelFactory};
        for (int i = 0; i < firstFields.length; i++) {
            assertNotNull(firstFields[i]);
            assertNotSame(firstFields[i], secondFields[i]);
        }
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialog() throws Exception {
        // A server AppVersion above the running one, with OptionalUpdate set, shows the upgrade
        // dialog and holds navigation.
        server.data.getJSONObject("config").put("AppVersion", 32).put("OptionalUpdate", 1);
        SplashScreen splash = launch();
        assertEquals(null, started(splash));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aBlockedDeviceGetsTheBlockAlert() {
        // The server answers this ANDROID_ID with a block, so IsBlock is stored as 1 and an alert
        // replaces navigation.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "blocked-android-id");
        SplashScreen splash = launch();
        assertEquals(1, prefs().readInt(PrefsUtil.IsBlock));
        assertEquals(null, started(splash));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLoggedInUserGoesToTheDashboardOnceTipsAreDismissed() {
        // A logged-in launch shows the tips until tipsnotshow is set, and then goes to the
        // dashboard.
        prefs().write(PrefsUtil.isLoginUser, true);
        assertEquals(TipsActivity.class.getName(), started(launch()));
        prefs().write(PrefsUtil.tipsnotshow, true);
        assertEquals(RuleDashboard.class.getName(), started(launch()));
    }
}
