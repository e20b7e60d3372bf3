package com.mellania.QKSMS.websmith.smsforwarder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.billingclient.api.BillingClient;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Runs each test against the server stand-in, with AsyncTask work done at once on the calling
 * thread, and clears the app's static caches afterwards: Robolectric keeps statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SmsDevice.class)
public abstract class AppTest {
    /** A device with one SIM that keeps every SMS sent, as "number:text"; the stock shadow keeps only the last. */
    @Implements(SmsManager.class)
    public static class SmsDevice extends ShadowSmsManager {
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected int getSubscriptionId() {
            return 1;
        }

        @Implementation
        protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            sent.add(to + ":" + String.join("", parts));
            super.sendMultipartTextMessage(to, sc, parts, sentIntents, deliveryIntents);
        }
    }

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = StandInServer.start();
    }

    @After
    public void clearStatics() throws Exception {
        for (String name : new String[]{"prefsUtil", "sharedPreferences"}) {
            clear(PrefsUtil.class, name);
        }
        clear(Database.class, "instance");
        clear(Database.class, "database");
        BillingClient.setPaidForTest(false);
        ResponseCache.setDefault(null);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * An SMS_RECEIVED broadcast as the radio delivers it: one GSM SMS-DELIVER PDU with a numeric
     * sender and a UCS-2 body.
     */
    protected static Intent smsReceived(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = sender.replace("+", "");
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(sender.startsWith("+") ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x31, 0x21, 0x43, 0x65, 0x00});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /** The URLs the app requests from now until the test ends, as its HTTP connections ask the response cache. */
    protected static List<URI> recordRequests() {
        List<URI> requested = new ArrayList<>();
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                requested.add(uri);
                return null;
            }

            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        return requested;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the activity the given one started last, or null. */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
