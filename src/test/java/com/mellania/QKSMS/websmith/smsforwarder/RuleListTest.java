/*
 * Tests the rule list screen, the permission prompts on three screens and the path from the
 * dashboard's email button to the email rule editors, all under Robolectric. Each rule test first
 * writes rules straight to the database with store and only then sets up the screen, so the list
 * is built from those rows. row lays out the list so its rows exist as child views. The tests then
 * read each row's labels and background colour, click its edit and delete buttons, and check the
 * intents started and what the database still holds.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRules;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesEmail;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesOtherEmail;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.MailClientListing;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.RuleDashboard;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.RuleListScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;
import java.util.List;

public class RuleListTest extends AppTest {

    /**
     * Package-private so ScreensTest can seed rules too. isEmail and active are int flags, and the
     * tests only pass 0 or 1; the rule is saved at once through Database.CreateRule.
     */
    static void store(String sender, String keyword, String forward, int isEmail, int active) {
        RuleModel rule = new RuleModel();
        rule.SenderNumber = sender;
        rule.keyword = keyword;
        rule.ForwardToNumber = forward;
        rule.isEmail = isEmail;
        rule.ActiveStatus = active;
        Database.CreateRule(rule);
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so a fixed
     * 1000x3000 layout is forced on every call. getChildAt counts laid-out children, which match
     * adapter positions only while the first row sits at the top.
     */
    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(position);
    }

    /**
     * Joins the four labels, each followed by '|', so one assertion checks a whole row, e.g.
     * "BANK|otp,|Email|555|". A row lacking one of the ids makes getText throw a
     * NullPointerException.
     */
    private static String texts(View row) {
        String s = "";
        for (int id : new int[]{R.id.from, R.id.matching, R.id.tag, R.id.forwardto}) {
            s += ((TextView) row.findViewById(id)).getText() + "|";
        }
        return s;
    }

    /**
     * True only when the background is a ColorDrawable in the warning colour; any other drawable
     * type throws ClassCastException here.
     */
    private static boolean warned(View row) {
        Context context = RuntimeEnvironment.getApplication();
        return ((ColorDrawable) row.getBackground()).getColor() == context.getColor(R.color.warning);
    }

    /**
     * Seeds four rules in this order: an active SMS catch-all to 555, an active email rule for
     * BANK/"otp," to 555, an inactive catch-all to 777 and an active SMS rule for BANK/"otp," to
     * 777.
     */
    private RuleListScreen listWithRules() {
        store("", "", "555", 0, 1);
        store("BANK", "otp,", "555", 1, 1);
        store("", "", "777", 0, 0);
        store("BANK", "otp,", "777", 0, 1);
        return Robolectric.setupActivity(RuleListScreen.class);
    }

    @Test
    public void rulesAreListedWithLabelsAndOverlapsWithAnActiveCatchAllAreMarked() {
        RuleListScreen list = listWithRules();
        // An empty sender shows as "All Sender", an empty keyword as "All Messages", isEmail 1 as
        // "Email" and 0 as "SMS".
        assertEquals("All Sender|All Messages|SMS|555|", texts(row(list, R.id.requestlist, 0)));
        assertEquals("BANK|otp,|Email|555|", texts(row(list, R.id.requestlist, 1)));
        // Only row 1 is marked: it forwards to 555 like the active catch-all in row 0. Row 3
        // shares 777 only with the inactive catch-all, and the catch-alls themselves are not
        // marked.
        assertFalse(warned(row(list, R.id.requestlist, 0)));
        assertTrue(warned(row(list, R.id.requestlist, 1)));
        assertFalse(warned(row(list, R.id.requestlist, 2)));
        assertFalse("the catch-all to 777 is inactive", warned(row(list, R.id.requestlist, 3)));
    }

    @Test
    public void editOpensTheEditorForTheRuleKindAndDeleteRemovesTheRule() {
        RuleListScreen list = listWithRules();
        // Read before any click so that its order matches the rows: index 1 is the email rule and
        // index 3 the SMS BANK rule.
        List<RuleModel> stored = Database.getKeywordList();
        // The email rule opens AddRulesEmail with EditRule set and the rule under "ruleModel"; the
        // SMS rule below opens AddRules.
        row(list, R.id.requestlist, 1).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddRulesEmail.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("EditRule", false));
        assertEquals(stored.get(1).RuleId, ((RuleModel) edit.getSerializableExtra("ruleModel")).RuleId);
        row(list, R.id.requestlist, 3).findViewById(R.id.edit).performClick();
        edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddRules.class.getName(), edit.getComponent().getClassName());
        assertEquals(stored.get(3).RuleId, ((RuleModel) edit.getSerializableExtra("ruleModel")).RuleId);

        // Deleting the catch-all shrinks both the adapter and the table to three. The former row 1
        // moves up to row 0 and loses its warning, so the marks are worked out again after a
        // delete.
        row(list, R.id.requestlist, 0).findViewById(R.id.delete).performClick();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.requestlist)).getAdapter().getItemCount());
        assertEquals(stored.get(1).RuleId, Database.getKeywordList().get(0).RuleId);
        assertEquals(3, Database.getKeywordList().size());
        assertEquals("BANK|otp,|Email|555|", texts(row(list, R.id.requestlist, 0)));
        assertFalse(warned(row(list, R.id.requestlist, 0)));
    }

    @Test
    public void aDeniedPermissionRequestIsNotRepeatedAtOnce() {
        // Each screen asks for permissions when its button is clicked. Feeding a denial back must
        // not start a new request, so the last recorded request must still be the same object. The
        // screen's class name serves as the failure message.
        Activity dashboard = Robolectric.setupActivity(RuleDashboard.class);
        Activity list = Robolectric.setupActivity(RuleListScreen.class);
        Activity gmail = Robolectric.setupActivity(AddRulesEmail.class);
        for (Object[] c : new Object[][]{{dashboard, R.id.setrule}, {list, R.id.startaddrule}, {gmail, R.id.forwardemailview}}) {
            Activity a = (Activity) c[0];
            a.findViewById((Integer) c[1]).performClick();
            PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            assertSame(a.getLocalClassName(), asked, shadowOf(a).getLastRequestedPermission());
        }
    }

    @Test
    public void theDashboardEmailButtonLeadsThroughTheMailListToTheRuleScreens() {
        // Granted up front so that the dashboard's email button moves on to the next screen
        // instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        store("", "", "555", 0, 1);
        RuleDashboard dashboard = Robolectric.setupActivity(RuleDashboard.class);
        dashboard.findViewById(R.id.setemailrule).performClick();
        assertEquals(MailClientListing.class.getName(), started(dashboard));

        // Set up fresh rather than from the dashboard's intent. Row 0 leads to AddRulesEmail and
        // row 1 to AddRulesOtherEmail.
        MailClientListing mails = Robolectric.setupActivity(MailClientListing.class);
        row(mails, R.id.maillist, 1).performClick();
        assertEquals(AddRulesOtherEmail.class.getName(), started(mails));
        row(mails, R.id.maillist, 0).performClick();
        assertEquals(AddRulesEmail.class.getName(), started(mails));
    }
}
