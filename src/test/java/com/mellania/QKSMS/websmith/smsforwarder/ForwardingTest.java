/*
 * Feeds SMS_RECEIVED broadcasts to the app and checks what its receiver forwards by SMS or mail,
 * what it counts and what it reports to the server. Each test stores rules with
 * Database.CreateRule, with the three SMS permissions already granted, and then calls receive().
 * receive() clears the device's sent list, broadcasts, idles the main looper and copies the result
 * before the next call clears it. Outgoing texts come back as "number:text" strings from the SMS
 * device shadow, and server calls are read back with server.received.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ForwardingTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static RuleModel rule(String senders, String keywords, String to) {
        RuleModel rule = new RuleModel();
        rule.SenderNumber = senders;
        rule.keyword = keywords;
        rule.ForwardToNumber = to;
        // TimeStampAdded 0 leaves the forwarded-time line off, so most of the expected texts are
        // exact.
        rule.TimeStampAdded = 0;
        return rule;
    }

    private static List<String> receive(Intent sms) {
        SmsDevice.sent.clear();
        app().sendBroadcast(sms);
        idle();
        return new ArrayList<>(SmsDevice.sent);
    }

    /** An SMS from the alphanumeric sender "BANK" (GSM 7-bit packed address). */
    private static Intent fromBank(String body) {
        Intent sms = smsReceived("1234", body);
        byte[] pdu = (byte[]) ((Object[]) sms.getExtras().get("pdus"))[0];
        // smsReceived("1234") puts six bytes before the protocol byte (four header bytes plus two
        // address bytes for four digits); those six are swapped for the eight given here and the
        // rest is kept, so the PDU grows by two.
        byte[] named = new byte[pdu.length + 2];
        System.arraycopy(new byte[]{0, 4, 7, (byte) 0xD0, (byte) 0xC2, (byte) 0xA0, 0x73, 9}, 0, named, 0, 8);
        System.arraycopy(pdu, 6, named, 8, pdu.length - 6);
        return sms.putExtra("pdus", new Object[]{named});
    }

    @Before
    public void grantSmsPermissions() {
        shadowOf(app()).grantPermissions(RECEIVE_SMS, READ_SMS, SEND_SMS);
    }

    @Test
    public void aMatchingSmsGoesToEachNumberAndCountsWhileUnpaid() {
        RuleModel rule = rule("", "otp,bank,", "5550001,5550002");
        rule.ExtraRemarks = 1;
        rule.ExtraRemarksMessage = "From the office";
        rule.TimeStampAdded = 1;
        Database.CreateRule(rule);

        // Both keywords appear in the body, in a different case, so the one SMS goes to both
        // numbers. Each copy adds the sender line, the remark and a date-time line, yet smscount
        // rises by one, not two.
        List<String> sent = receive(smsReceived("+15550100", "Your Bank OTP is 1234"));
        assertEquals(2, sent.size());
        String text = Pattern.quote("Message From : +15550100\nYour Bank OTP is 1234\nFrom the office\nForwarded Time: ")
                + "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d";
        assertTrue(sent.get(0), sent.get(0).matches("5550001:" + text));
        assertTrue(sent.get(1), sent.get(1).matches("5550002:" + text));
        assertEquals(1, prefs().getInt("smscount", 0));

        // With inapp set, forwarding still happens but smscount stays at 1.
        prefs().edit().putBoolean("inapp", true).commit();
        assertEquals(2, receive(smsReceived("+15550100", "Your Bank OTP is 1234")).size());
        assertEquals(1, prefs().getInt("smscount", 0));
    }

    @Test
    public void onlyActiveMatchingRulesForwardWhileUnblockedAndPermitted() {
        Database.CreateRule(rule("", "otp,bank", "5550001"));
        Database.CreateRule(rule("77,b ANK", "", "5550002"));
        RuleModel inactive = rule("", "", "5550003");
        inactive.ActiveStatus = 0;
        Database.CreateRule(inactive);

        // From BANK, only the sender rule fires, though its list reads "77,b ANK". The otp,bank
        // rule does not fire on a body without "bank", and the inactive rule with no filters sends
        // nothing.
        assertEquals(List.of("5550002:Message From : BANK\nYour OTP is 1234"), receive(fromBank("Your OTP is 1234")));
        // A numeric sender matches neither active rule, so nothing is sent.
        assertEquals(List.of(), receive(smsReceived("+15550100", "Your OTP is 1234")));

        // IsBlock 1 stops all forwarding. After that, each SMS permission is denied on its own,
        // and each denial alone is enough to send nothing.
        PrefsUtil.with(app()).write(PrefsUtil.IsBlock, 1);
        assertEquals(List.of(), receive(fromBank("Your OTP is 1234")));
        PrefsUtil.with(app()).write(PrefsUtil.IsBlock, 0);
        for (String permission : new String[]{RECEIVE_SMS, READ_SMS, SEND_SMS}) {
            shadowOf(app()).denyPermissions(permission);
            assertEquals(permission, List.of(), receive(fromBank("Your OTP is 1234")));
            shadowOf(app()).grantPermissions(permission);
        }
    }

    @Test
    public void everyFifthForwardChecksValidityAndUploadsTheCounts() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        Database.CreateRule(rule("", "", "5550001"));
        prefs().edit().putBoolean("manualinapp", true).commit();
        // i / 5 is integer division: there is no validity check for the first four forwards and
        // exactly one at the fifth.
        for (int i = 1; i <= 5; i++) {
            receive(smsReceived("+15550100", "Hello"));
            assertEquals(i / 5, server.received("/api/SpringSMS/CheckValidity").size());
        }
        assertEquals("android-1", server.received("/api/SpringSMS/CheckValidity").get(0).get("AndroidID"));
        // The fifth forward also uploads the counts (one rule, five SMS, no email rules or mail)
        // and clears manualinapp.
        assertEquals(List.of(Map.of("AndroidID", "android-1", "RulesCount", "1", "SMSCount", "5", "EmailRuleCount", "0", "EmailCount", "0")),
                server.received("/api/SpringSMS/Registration_Rules_SMS_Count"));
        assertFalse(prefs().getBoolean("manualinapp", true));
    }

    @Test
    public void pastTheFreeAllowanceTheTrialEndsAndNothingIsForwarded() {
        Database.CreateRule(rule("", "", "5550001"));
        // At 29 counted, one more forward goes out; the next one is refused and reported once as
        // FreeTrialOver.
        prefs().edit().putInt("smscount", 29).commit();
        assertEquals(1, receive(smsReceived("+15550100", "Hello")).size());
        assertEquals(0, server.received("/api/SpringSMS/FreeTrialOver").size());

        assertEquals(List.of(), receive(smsReceived("+15550100", "Hello")));
        assertEquals(1, server.received("/api/SpringSMS/FreeTrialOver").size());
    }

    @Test
    public void theSentStatusToastsOrNotifiesUnderTheRequestId() throws Exception {
        Database.CreateRule(rule("", "", "5550001"));
        receive(smsReceived("+15550100", "Hello"));
        // The first send's PendingIntent is kept, and a second SMS is sent after a one-second
        // wait. The first intent still carries its own message, so the two sends do not share one
        // intent.
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        receive(smsReceived("+15550100", "Bye"));
        assertEquals("Message From : +15550100\nHello", shadowOf(sent).getSavedIntent().getStringExtra("message"));

        // The send results are delivered through the main looper, hence the idle after each one.
        sent.send(app(), Activity.RESULT_OK, null);
        idle();
        assertEquals("SMS sent", ShadowToast.getTextOfLatestToast());

        sent.send(app(), SmsManager.RESULT_ERROR_RADIO_OFF, null);
        idle();
        // A radio-off failure posts a notification whose id is the requestid extra of the same
        // intent.
        int id = shadowOf(sent).getSavedIntent().getIntExtra("requestid", -1);
        Notification failure = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("SMS Forwarding Failed because no service available", failure.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void anEmailRuleForwardsTheSmsAsAMail() {
        // Mail goes out from the DefaultEmail address once GET_ACCOUNTS is granted; the rule's
        // number field holds the recipient address, and isEmail 1 selects mail.
        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        PrefsUtil.with(app()).write(PrefsUtil.DefaultEmail, "me@mail.example");
        RuleModel rule = rule("", "", "boss@mail.example");
        rule.Subject = "Forwarded SMS";
        rule.isEmail = 1;
        Database.CreateRule(rule);

        receive(smsReceived("+15550100", "Your OTP is 1234"));
        // A single call to the mail send endpoint carries the sender, the recipient, the rule's
        // subject and the same text an SMS would get.
        assertEquals(List.of(Map.of("from", "me@mail.example", "to", "boss@mail.example", "subject", "Forwarded SMS",
                "text", "Message From : +15550100\nYour OTP is 1234")), server.received("/gmail/v1/users/me/messages/send"));
    }
}
