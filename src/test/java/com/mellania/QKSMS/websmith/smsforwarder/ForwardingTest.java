package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class ForwardingTest extends AppTest {

    @Test
    public void anEmailRuleForwardsTheSmsAsAMail() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        PrefsUtil.with(app).write(PrefsUtil.DefaultEmail, "me@mail.example");
        RuleModel rule = new RuleModel();
        rule.ForwardToNumber = "boss@mail.example";
        rule.Subject = "Forwarded SMS";
        rule.isEmail = 1;
        Database.CreateRule(rule);

        app.sendBroadcast(smsReceived("+15550100", "Your OTP is 1234"));
        idle();

        List<Map<String, String>> mails = server.received("/gmail/v1/users/me/messages/send");
        assertEquals(1, mails.size());
        assertEquals("boss@mail.example", mails.get(0).get("to"));
        assertEquals("me@mail.example", mails.get(0).get("from"));
        assertEquals("Forwarded SMS", mails.get(0).get("subject"));
        assertTrue(mails.get(0).get("text"), mails.get(0).get("text").startsWith("Message From : +15550100\nYour OTP is 1234"));
    }
}
