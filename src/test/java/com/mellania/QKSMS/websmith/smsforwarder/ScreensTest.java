/*
 * Smoke tests for the screens. Each listed screen is set up through its create, start and resume
 * steps and must end with a window. On a 360x640dp phone configuration, the main control of the
 * dashboard, the rule list and the rule editor must still be at least partly on screen while the
 * ad banner is in the layout.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Screen.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ScreensTest extends AppTest {
    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {SplashScreen.class, Login.class, WebviewScreen.class, HelpScreen.class, TipsActivity.class,
                WarningScreen.class, RuleDashboard.class, RuleListScreen.class, AddRules.class, AddRulesEmail.class,
                AddRulesOtherEmail.class, MailClientListing.class, VideoListActivity.class, SupportScreen.class,
                PurchaseActivity.class, MainActivity.class, CategoryActivity.class, CategoryMessagesActivity.class};
        for (Class<?> screen : screens) {
            // A screen whose setup throws fails the test with that exception, not with the
            // assertion message.
            Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen);
            assertNotNull(screen.getName(), activity.getWindow().getDecorView());
        }
    }

    /**
     * idle runs pending main-looper work first. getGlobalVisibleRect is false when no part of the
     * view is visible.
     */
    private static boolean onScreen(View view) {
        idle();
        return view.getGlobalVisibleRect(new Rect());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAdBannerLeavesThePhoneScreensTheirContent() {
        // A single stored rule, so the list must show exactly one row.
        RuleListTest.store("", "", "555", 0, 1);
        assertTrue(onScreen(Robolectric.setupActivity(RuleDashboard.class).findViewById(R.id.setrule)));
        RecyclerView rules = Robolectric.setupActivity(RuleListScreen.class).findViewById(R.id.requestlist);
        assertTrue(onScreen(rules));
        assertEquals(1, rules.getChildCount());
        assertTrue(onScreen(Robolectric.setupActivity(AddRules.class).findViewById(R.id.sendnumber)));
    }
}
