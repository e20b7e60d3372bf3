/*
 * Drives the rule dashboard, tips and warning screens through Robolectric and checks what they
 * show or open as stored preferences, the database and the network country change. Each test sets
 * preferences or rows first and then builds a fresh activity, because the screens read that state
 * when they are set up. Only the first test sends a "NewRequest" broadcast, to make a dashboard
 * that is already open refresh. started() consumes each recorded start, so an assertion sees only
 * the activities opened since the last check.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRules;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.App;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.MailClientListing;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.RuleDashboard;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.TipsActivity;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.WarningScreen;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class DashboardTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default shared preferences hold the counters the dashboard reads, such as smscount,
     * inapp, DailySaveDate and ButtonClick.
     */
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    private static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void theDashboardShowsTheFreeSmsLeftAndThePurchaseCardAtTheLimit() {
        // With 12 SMS counted, the counter reads 18 left; at 30 the counter gives way to the
        // purchase card.
        defaults.edit().putInt("smscount", 12).commit();
        RuleDashboard dashboard = Robolectric.setupActivity(RuleDashboard.class);
        assertEquals("18", ((TextView) dashboard.findViewById(R.id.smslimit)).getText().toString());
        assertEquals(View.VISIBLE, visibility(dashboard, R.id.smslimitview));
        assertEquals(View.GONE, visibility(dashboard, R.id.purchasecall));

        defaults.edit().putInt("smscount", 30).commit();
        // The dashboard stays open, so the new count shows only after a NewRequest broadcast and a
        // main-looper idle to deliver it.
        app.sendBroadcast(new Intent("NewRequest"));
        idle();
        assertEquals(View.GONE, visibility(dashboard, R.id.smslimitview));
        assertEquals(View.VISIBLE, visibility(dashboard, R.id.purchasecall));
        // Once inapp is set, neither the counter nor the purchase card shows, even at the limit.
        defaults.edit().putBoolean("inapp", true).commit();
        app.sendBroadcast(new Intent("NewRequest"));
        idle();
        assertEquals(View.GONE, visibility(dashboard, R.id.smslimitview));
        assertEquals(View.GONE, visibility(dashboard, R.id.purchasecall));
    }

    @Test
    public void videoHelpShowsOnlyWhenTheServerSaysSo() {
        // Each setup builds a new dashboard, so the flag is read again: 1 shows the video help and
        // 0 hides it.
        PrefsUtil.with(app).write(PrefsUtil.ShowYouTubeHelp, 1);
        assertEquals(View.VISIBLE, visibility(Robolectric.setupActivity(RuleDashboard.class), R.id.videohelp));
        PrefsUtil.with(app).write(PrefsUtil.ShowYouTubeHelp, 0);
        assertEquals(View.GONE, visibility(Robolectric.setupActivity(RuleDashboard.class), R.id.videohelp));
    }

    private static RuleDashboard setRule(String country) {
        RuleDashboard dashboard = Robolectric.setupActivity(RuleDashboard.class);
        // The country comes from the shadow TelephonyManager's network ISO, set before the click
        // so the click handler sees it.
        shadowOf(dashboard.getSystemService(TelephonyManager.class)).setNetworkCountryIso(country);
        dashboard.findViewById(R.id.setrule).performClick();
        return dashboard;
    }

    @Test
    public void setRuleWarnsFirstTimeUsersInIndiaElseAddsARule() {
        // In India without the four permissions granted, the click ends in a permission request
        // with code 5639.
        assertEquals(5639, shadowOf(setRule("in")).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        // With permissions granted and no rules stored, India gets the warning screen while
        // another country goes straight to adding a rule; once one rule exists, India also skips
        // the warning.
        assertEquals(WarningScreen.class.getName(), started(setRule("in")));
        assertEquals(AddRules.class.getName(), started(setRule("us")));
        RuleModel rule = new RuleModel();
        rule.ForwardToNumber = "+15550100";
        Database.CreateRule(rule);
        assertEquals(AddRules.class.getName(), started(setRule("in")));
    }

    @Test
    public void theBannerHidesAfterThreeClicksADayAndANewDayResetsTheCount() {
        // DailySaveDate in the format App.getDateTime() returns marks today, so two clicks keep
        // the banner and three hide it.
        defaults.edit().putString("DailySaveDate", App.getDateTime()).putInt("ButtonClick", 2).commit();
        assertEquals(View.VISIBLE, visibility(Robolectric.setupActivity(RuleDashboard.class), R.id.adView));
        defaults.edit().putInt("ButtonClick", 3).commit();
        assertEquals(View.GONE, visibility(Robolectric.setupActivity(RuleDashboard.class), R.id.adView));
        // An older date makes setup treat this as a new day: the banner shows again, ButtonClick
        // is reset to 0 and today's date is stored.
        defaults.edit().putString("DailySaveDate", "31-12-2000").commit();
        assertEquals(View.VISIBLE, visibility(Robolectric.setupActivity(RuleDashboard.class), R.id.adView));
        assertEquals(0, defaults.getInt("ButtonClick", -1));
        assertEquals(App.getDateTime(), defaults.getString("DailySaveDate", ""));
    }

    private static TipsActivity tips(boolean onlyTips) {
        return Robolectric.buildActivity(TipsActivity.class, new Intent().putExtra("onlyTips", onlyTips)).setup().get();
    }

    @Test
    public void tipsCanBeDismissedForGoodOrShownAlone() {
        TipsActivity tips = tips(false);
        // There are three tip pages; submitting without the checkbox opens the dashboard but
        // leaves tipsnotshow false.
        assertEquals(3, ((ViewPager) tips.findViewById(R.id.pager)).getAdapter().getCount());
        tips.findViewById(R.id.btnsubmit).performClick();
        assertEquals(RuleDashboard.class.getName(), started(tips));
        assertFalse(PrefsUtil.with(app).readBoolean(PrefsUtil.tipsnotshow));
        tips = tips(false);
        // Ticking don't-show before submitting stores tipsnotshow as true and finishes the tips
        // screen.
        tips.findViewById(R.id.checkdontshow).performClick();
        tips.findViewById(R.id.btnsubmit).performClick();
        assertTrue(PrefsUtil.with(app).readBoolean(PrefsUtil.tipsnotshow));
        assertEquals(RuleDashboard.class.getName(), started(tips));
        assertTrue(tips.isFinishing());

        // Shown alone, the screen hides both the checkbox and the submit button.
        tips = tips(true);
        assertEquals(View.GONE, visibility(tips, R.id.checkdontshow));
        assertEquals(View.GONE, visibility(tips, R.id.btnsubmit));
    }

    @Test
    public void theWarningOpensTheChosenScreenOnlyAfterTheCountdown() {
        // typeforlock picks the target by index: 0 opens adding a rule, 1 the mail client list and
        // 2 the tips.
        Class<?>[] screens = {AddRules.class, MailClientListing.class, TipsActivity.class};
        for (int type = 0; type < 3; type++) {
            WarningScreen warning = Robolectric.buildActivity(WarningScreen.class,
                    new Intent().putExtra("typeforlock", type)).setup().get();
            TextView timer = warning.findViewById(R.id.txttimer);
            // A click before the countdown ends opens nothing.
            timer.performClick();
            assertNull(started(warning));
            // Ten seconds of main-looper time run the countdown out; after that the timer shows X,
            // and a click opens the chosen screen and finishes the warning.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals("X", timer.getText().toString());
            timer.performClick();
            assertEquals(screens[type].getName(), started(warning));
            assertTrue(warning.isFinishing());
        }
    }
}
