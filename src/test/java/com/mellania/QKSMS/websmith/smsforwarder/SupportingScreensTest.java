/*
 * Tests the help form, the video help list, the auto-start guide, the terms page, the purchase
 * screen, a listener factory and the activity injector. The help tests fill fields by id and click
 * save, then read the latest toast. They check what the server received for SUPPORT through
 * server.received, which returns the posted form fields as maps. Vendor screens are faked with
 * ShadowBuild and the shadow package manager. The purchase test switches the billing answer with
 * setPaidForTest.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.mellania.QKSMS.listener.ContactAddedListenerImpl_Factory;
import com.mellania.QKSMS.repository.SyncRepository;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.*;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class SupportingScreensTest extends AppTest {
    /**
     * Path the help form posts to; it is used both for the expected URL and to look up what the
     * server received.
     */
    private static final String SUPPORT = "/api/SpringSMS/Support_Insert_Update";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks save, then idles so that any request and its callback finish on the main looper
     * before the newest toast is read.
     */
    private static String submit(HelpScreen help) {
        help.findViewById(R.id.save).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Name and number get values that pass every check, so each test only has to vary the email
     * and the query.
     */
    private static HelpScreen form(String email, String query) {
        HelpScreen help = Robolectric.setupActivity(HelpScreen.class);
        type(help, R.id.name, "Ann");
        type(help, R.id.number, "5550100");
        type(help, R.id.email, email);
        type(help, R.id.message, query);
        return help;
    }

    @Test
    public void aValidSupportQueryReachesTheServerOverHttpsAndClosesTheForm() {
        // Filled with each URI as the request goes out, so the first entry shows that the form
        // used https and the exact path.
        List<URI> requested = recordRequests();
        HelpScreen help = form("ann@mail.example", "The rule does not forward");
        String toast = submit(help);

        assertEquals("https://support.example" + SUPPORT, requested.get(0).toString());
        Map<String, String> sent = server.received(SUPPORT).get(0);
        assertEquals("Ann", sent.get("Name"));
        assertEquals("5550100", sent.get("Number"));
        assertEquals("ann@mail.example", sent.get("Email"));
        assertEquals("General", sent.get("HelpType"));
        assertEquals("The rule does not forward", sent.get("Help"));
        // A device report. Only its prefix and the presence of the package name and brand are
        // checked, not its full layout.
        String report = sent.get("PhonDetail");
        assertTrue(report, report.startsWith("Country: ") && report.contains("Package: " + app.getPackageName())
                && report.contains("Brand: " + Build.BRAND));
        assertEquals("Thank you, we will contact you soon", toast);
        assertTrue(help.isFinishing());
    }

    @Test
    public void theSupportFormChecksEachFieldInOrderAndKeepsServerErrorsOpen() {
        HelpScreen help = Robolectric.setupActivity(HelpScreen.class);
        type(help, R.id.name, "  ");
        assertEquals("Please enter your name", submit(help));
        type(help, R.id.name, "Ann");
        assertEquals("Please enter your number", submit(help));
        type(help, R.id.number, "5550100");
        assertEquals("Please enter your email", submit(help));
        type(help, R.id.email, "ann");
        assertEquals("Please enter your query", submit(help));
        type(help, R.id.message, "14 characters!");
        assertEquals("minimum 15 character required in message", submit(help));
        type(help, R.id.message, "15 characters!!");
        assertEquals("Please enter a valid email", submit(help));
        // No check passed, so the form stays open and nothing was posted.
        assertFalse(help.isFinishing());
        assertTrue(server.received(SUPPORT).isEmpty());
    }

    @Test
    public void videoHelpListsTheServerTitlesAndOpensATappedLink() {
        VideoListActivity videos = Robolectric.setupActivity(VideoListActivity.class);
        // Idling lets the server's answer fill the list before the forced layout.
        idle();
        RecyclerView list = videos.findViewById(R.id.task_list_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("How to set an SMS rule", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("How to set an email rule", ((TextView) list.getChildAt(1)).getText().toString());

        // Tapping row 1 opens that video's link with ACTION_VIEW.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://video.example/email-rule", open.getDataString());
    }

    @Test
    public void theAutoStartGuideOpensTheVendorScreenOrTheAppSettings() {
        // "samsung" with the vendor battery screen installed opens that screen. "Samsung" without
        // it falls back to this app's details settings, so the brand check accepts either case. An
        // unlisted brand hides the button.
        ShadowBuild.setBrand("samsung");
        ComponentName battery = new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(battery);
        SupportScreen guide = Robolectric.setupActivity(SupportScreen.class);
        guide.findViewById(R.id.btnopen).performClick();
        assertEquals(battery, shadowOf(guide).getNextStartedActivity().getComponent());

        shadowOf(app.getPackageManager()).removeActivity(battery);
        ShadowBuild.setBrand("Samsung");
        guide = Robolectric.setupActivity(SupportScreen.class);
        guide.findViewById(R.id.btnopen).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        ShadowBuild.setBrand("unlisted");
        guide = Robolectric.setupActivity(SupportScreen.class);
        assertEquals(View.GONE, guide.findViewById(R.id.btnopen).getVisibility());
    }

    @Test
    public void termsShowTheStoredText() {
        PrefsUtil.with(app).write(PrefsUtil.Term_Condition, "<p>Rules apply</p>");
        WebView web = Robolectric.setupActivity(WebviewScreen.class).findViewById(R.id.webview);
        // The stored HTML is passed to loadDataWithBaseURL unchanged.
        assertEquals("<p>Rules apply</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void onlyAPaidAnswerUnlocksAndClosesThePurchaseScreen() {
        PrefsUtil.with(app).write(PrefsUtil.PaymentMessage, "No limits");
        PrefsUtil.with(app).write(PrefsUtil.Price, "USD 1");
        PurchaseActivity buy = Robolectric.setupActivity(PurchaseActivity.class);
        assertEquals("No limits", ((TextView) buy.findViewById(R.id.message)).getText().toString());
        assertEquals("USD 1", ((TextView) buy.findViewById(R.id.price)).getText().toString());

        // The billing stub answers unpaid by default, so nothing is stored and the screen stays
        // open. After setPaidForTest(true), the same click stores "inapp" as true,
        // Util.checkPaymentisdone reports paid, and the screen finishes.
        buy.findViewById(R.id.buy).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("inapp"));
        assertFalse(buy.isFinishing());

        BillingClient.setPaidForTest(true);
        buy.findViewById(R.id.buy).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("inapp", false));
        assertTrue(Util.checkPaymentisdone(app));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void theContactListenerFactoryMakesANewListenerFromItsProvidersEachTime() {
        // Counts how often each provider is asked. Two get calls give two distinct listeners and
        // ask each provider twice, so the factory caches neither the listener nor its inputs.
        int[] calls = new int[2];
        ContactAddedListenerImpl_Factory factory = ContactAddedListenerImpl_Factory.create(() -> {
            calls[0]++;
            return app;
        }, () -> {
            calls[1]++;
            return new SyncRepository();
        });
        assertNotSame(factory.get(), factory.get());
        assertEquals(2, calls[0]);
        assertEquals(2, calls[1]);
    }

    @Test
    public void onlyTheCategoryScreensHaveInjectors() {
        // The two category screens set up without error, so their injection works.
        Robolectric.setupActivity(CategoryActivity.class);
        Robolectric.setupActivity(CategoryMessagesActivity.class);
        // Built without setup so that Login's onCreate does not run. Injecting it through the
        // application's injector throws IllegalArgumentException.
        Login login = Robolectric.buildActivity(Login.class).get();
        assertThrows(IllegalArgumentException.class, () -> ((ForwarderApplication) app).activityInjector().inject(login));
    }
}
