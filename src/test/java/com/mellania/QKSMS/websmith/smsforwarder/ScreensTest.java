package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.mellania.QKSMS.websmith.smsforwarder.Screen.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {
    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {SplashScreen.class, Login.class, WebviewScreen.class, HelpScreen.class, TipsActivity.class,
                WarningScreen.class, RuleDashboard.class, RuleListScreen.class, AddRules.class, AddRulesEmail.class,
                AddRulesOtherEmail.class, MailClientListing.class, VideoListActivity.class, SupportScreen.class,
                PurchaseActivity.class, MainActivity.class, CategoryActivity.class, CategoryMessagesActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen);
            assertNotNull(screen.getName(), activity.getWindow().getDecorView());
        }
    }
}
