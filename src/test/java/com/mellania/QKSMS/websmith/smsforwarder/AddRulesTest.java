/*
 * Robolectric tests that drive the three rule screens, AddRules, AddRulesEmail and
 * AddRulesOtherEmail, by typing into their fields and clicking, then check toasts, dialogs, view
 * visibility and the rows Database returns. The helpers share one pattern: click goes through
 * idle, refusedUntilFilled walks a screen's validation order, and addedThroughConflictDialog
 * covers the dialog shown when a stored catch-all forwards to the same number. Stored rows are
 * read back in list order, and last() takes the final element.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static com.mellania.QKSMS.websmith.smsforwarder.RuleListTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cunoraz.tagview.TagView;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRules;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesEmail;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesOtherEmail;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.HelpScreen;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddRulesTest extends AppTest {

    /**
     * setup drives the activity through create, start and resume, so its views exist when the test
     * types; a null intent carries no EditRule extra.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Arguments alternate view id then text, e.g. (R.id.subject, "Fwd"); every view found must be
     * a TextView, EditTexts included.
     */
    private static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Each step: saving is refused with the toast, then the field it names is filled. */
    private static void refusedUntilFilled(Activity a, int save, Object... toastIdText) {
        // Counted before the first click so the final check proves each refused save added no row.
        int stored = Database.getKeywordList().size();
        for (int i = 0; i < toastIdText.length; i += 3) {
            click(a, save);
            assertEquals(toastIdText[i], ShadowToast.getTextOfLatestToast());
            type(a, toastIdText[i + 1], toastIdText[i + 2]);
        }
        assertEquals("nothing saved while refused", stored, Database.getKeywordList().size());
    }

    private static RuleModel last() {
        List<RuleModel> rules = Database.getKeywordList();
        return rules.get(rules.size() - 1);
    }

    private static TagView tags(Activity a) {
        return a.findViewById(R.id.tag_group);
    }

    /**
     * An empty word goes through the same type and click; the step-by-step test counts two tags
     * from "", "a" and "b", so it adds none.
     */
    private static void addTags(Activity a, int input, String... words) {
        for (String word : words) {
            type(a, input, word);
            click(a, R.id.addtag);
        }
    }

    /** With a catch-all to "555" stored: save shows the conflict dialog; Cancel keeps the form, Add saves. */
    private static RuleModel addedThroughConflictDialog(Activity a, int save) {
        click(a, save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("conflict dialog shown", dialog != null && dialog.isShowing());
        assertEquals("All Sender", ((TextView) dialog.findViewById(R.id.sendernumber1)).getText().toString());
        assertEquals("All Messages", ((TextView) dialog.findViewById(R.id.Keyword1)).getText().toString());
        assertEquals("555", ((TextView) dialog.findViewById(R.id.forwarder)).getText().toString());
        // Cancel must close the dialog, leave the single stored row and keep the screen open, so
        // the second save below shows a new dialog.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, Database.getKeywordList().size());
        assertFalse(a.isFinishing());
        click(a, save);
        // Yes stores the new rule next to the catch-all, giving two rows, then shows the toast and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(2, Database.getKeywordList().size());
        assertEquals("Rule Added", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        return last();
    }

    @Test
    public void anSmsRuleIsBuiltStepByStepAndSaved() {
        AddRules a = open(AddRules.class, null);
        type(a, R.id.sendnumber, "BANK");
        click(a, R.id.savesender);
        assertEquals(View.GONE, a.findViewById(R.id.sendnumberview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.keywordview).getVisibility());
        addTags(a, R.id.Keyword, "", "a", "b");
        assertEquals(2, tags(a).getTags().size());
        click(a, R.id.savekeyword);
        assertEquals(View.GONE, a.findViewById(R.id.keywordview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.forwardview).getVisibility());
        // The forward numbers are typed with a leading space; the saved row below holds "555", so
        // the space is dropped on save.
        refusedUntilFilled(a, R.id.saversms, "Enter Forwarder Number", R.id.forwardernumber, " 555",
                "Confirm Forwarder Number does not match", R.id.reforwardernumber, " 555");
        click(a, R.id.saversms);
        RuleModel saved = last();
        // Tags a and b are stored as "a,b,", each followed by a comma; isEmail 0 marks an SMS rule
        // and ActiveStatus 1 an active one.
        assertEquals("BANK|a,b,|555|0|1", saved.SenderNumber + "|" + saved.keyword + "|" + saved.ForwardToNumber
                + "|" + saved.isEmail + "|" + saved.ActiveStatus);
        assertEquals("Rule Added", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tagsStopAtTenAndAreDeletedOnlyOnYes() {
        AddRules a = open(AddRules.class, null);
        // Eleven words are offered; the eleventh is refused with the toast.
        addTags(a, R.id.Keyword, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        assertEquals(10, tags(a).getTags().size());
        assertEquals("You can only add maximum 10 keywords", ShadowToast.getTextOfLatestToast());
        // The tag at child index 1, text "2", is clicked twice: No keeps it, then Yes deletes it,
        // leaving nine tags with "3" moved into index 1.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tags(a).getChildAt(1).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ask.getButton(button).performClick();
            idle();
        }
        assertEquals(9, tags(a).getTags().size());
        assertEquals("3", tags(a).getTags().get(1).text);
    }

    @Test
    public void anSmsRuleOverlappingAnActiveCatchAllIsAddedFromTheConflictDialog() {
        store("", "", "555", 0, 1);
        AddRules a = open(AddRules.class, null);
        // Only the sender and both forward numbers are typed; no keyword tags are added before
        // saving.
        type(a, R.id.sendnumber, "BANK", R.id.forwardernumber, "555", R.id.reforwardernumber, "555");
        assertEquals("BANK", addedThroughConflictDialog(a, R.id.saversms).SenderNumber);
    }

    @Test
    public void editingAnSmsRuleFillsTheFormAndUpdatesTheSameRow() {
        RuleModel rule = new RuleModel();
        rule.SenderNumber = "BANK";
        rule.keyword = "a,b,";
        rule.ForwardToNumber = "555";
        rule.ExtraRemarks = 1;
        rule.ExtraRemarksMessage = "hi";
        rule.ActiveStatus = 0;
        rule.TimeStampAdded = 0;
        Database.CreateRule(rule);
        store("", "", "556", 0, 1);
        // Row 0 is the BANK rule, read back so its RuleId is set; row 1 is the catch-all to 556.
        rule = Database.getKeywordList().get(0);
        AddRules a = open(AddRules.class, new Intent().putExtra("EditRule", true).putExtra("ruleModel", rule));
        assertEquals("BANK", ((TextView) a.findViewById(R.id.sendnumber)).getText().toString());
        assertEquals("555", ((TextView) a.findViewById(R.id.forwardernumber)).getText().toString());
        assertEquals("hi", ((TextView) a.findViewById(R.id.extraremarks)).getText().toString());
        // The form mirrors the stored rule: remarks shown with "hi", the active box unchecked for
        // ActiveStatus 0, and two tags from "a,b,".
        assertEquals(View.VISIBLE, a.findViewById(R.id.remarksview).getVisibility());
        assertFalse(((CheckBox) a.findViewById(R.id.check_active)).isChecked());
        assertEquals(2, tags(a).getTags().size());
        // Pointing the rule at 556, where the catch-all forwards, still saves straight to "Rule
        // Updated " with its trailing space.
        type(a, R.id.forwardernumber, "556", R.id.reforwardernumber, "556");
        click(a, R.id.saversms);
        assertEquals("Rule Updated ", ShadowToast.getTextOfLatestToast());
        List<RuleModel> rules = Database.getKeywordList();
        assertEquals(2, rules.size());
        assertEquals("the other row is untouched", "", rules.get(1).SenderNumber);
        RuleModel updated = rules.get(0);
        // Same RuleId, new forward number, and ActiveStatus and TimeStampAdded still 0: the edit
        // rewrites that row rather than adding one.
        assertEquals(rule.RuleId + "|BANK|a,b,|556|hi|0|0", updated.RuleId + "|" + updated.SenderNumber + "|" + updated.keyword
                + "|" + updated.ForwardToNumber + "|" + updated.ExtraRemarksMessage + "|" + updated.ActiveStatus + "|" + updated.TimeStampAdded);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aGmailRuleIsCheckedInOrderAndSavedAsEmailWithItsSubject() {
        AddRulesEmail a = open(AddRulesEmail.class, null);
        // The Gmail screen checks forward email, then subject, then recipient, in that order.
        refusedUntilFilled(a, R.id.buttonsave, "Choose forward email", R.id.forwardingemail, "me@mail.example",
                "Enter Subject", R.id.subject, "Forwarded SMS", "Enter recipient email", R.id.forwardingnumber, "555");
        click(a, R.id.buttonsave);
        RuleModel saved = last();
        // isEmail 1 marks the row as email; ForwardToNumber holds the recipient typed into
        // forwardingnumber.
        assertEquals("1|Forwarded SMS|555", saved.isEmail + "|" + saved.Subject + "|" + saved.ForwardToNumber);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theGmailConflictDialogFindsItsViewsAndAdds() {
        store("", "", "555", 0, 1);
        AddRulesEmail a = open(AddRulesEmail.class, null);
        type(a, R.id.forwardingemail, "me@mail.example", R.id.subject, "Forwarded SMS", R.id.forwardingnumber, "555");
        // Passing proves the Gmail screen's conflict dialog finds the sender, keyword and
        // forwarder views the helper reads.
        RuleModel saved = addedThroughConflictDialog(a, R.id.buttonsave);
        assertEquals("1|Forwarded SMS", saved.isEmail + "|" + saved.Subject);
    }

    @Test
    public void anOtherMailRuleIsCheckedInOrderAndAddedFromTheConflictDialog() {
        store("", "", "555", 0, 1);
        AddRulesOtherEmail a = open(AddRulesOtherEmail.class, null);
        // Five checks in order: user name, password, host, subject, recipient; only after all pass
        // does save reach the conflict dialog.
        refusedUntilFilled(a, R.id.saverule, "Choose User Name", R.id.useremail, "me", "Enter Password", R.id.paasword, "pw",
                "Enter Host Server", R.id.hostserver, "mail.example", "Enter Subject", R.id.subject, "Fwd",
                "Enter recipient email", R.id.forwardernumber, "555");
        RuleModel saved = addedThroughConflictDialog(a, R.id.saverule);
        // The login fields typed on the form land in userName, password and hostname.
        assertEquals("1|Fwd|me|pw|mail.example", saved.isEmail + "|" + saved.Subject + "|" + saved.userName
                + "|" + saved.password + "|" + saved.hostname);
    }

    @Test
    public void editingAMailRuleKeepsItsTimestampSetting() {
        // The default email is written once, before both screens in the loop open.
        PrefsUtil.with(RuntimeEnvironment.getApplication()).write(PrefsUtil.DefaultEmail, "me@mail.example");
        for (Class<? extends Activity> screen : List.of(AddRulesEmail.class, AddRulesOtherEmail.class)) {
            RuleModel rule = new RuleModel();
            rule.Subject = "Fwd";
            rule.ForwardToNumber = "555";
            rule.userName = "me";
            rule.password = "pw";
            rule.hostname = "mail.example";
            rule.isEmail = 1;
            rule.TimeStampAdded = 0;
            Database.CreateRule(rule);
            // Each pass stores a fresh rule with TimeStampAdded 0 and edits it at once without
            // changes; the value must survive the save.
            Activity a = open(screen, new Intent().putExtra("EditRule", true).putExtra("ruleModel", last()));
            click(a, screen == AddRulesEmail.class ? R.id.buttonsave : R.id.saverule);
            assertEquals("Rule Updated ", ShadowToast.getTextOfLatestToast());
            assertEquals(screen.getName(), 0, last().TimeStampAdded);
        }
    }

    @Test
    public void helpOpensTheHelpScreenFromEachRuleScreen() {
        for (Class<? extends Activity> screen : List.of(AddRules.class, AddRulesEmail.class, AddRulesOtherEmail.class)) {
            Activity a = open(screen, null);
            // started(a) is compared with HelpScreen's class name, so each screen must start
            // HelpScreen from its help menu item.
            shadowOf(a).clickMenuItem(R.id.help);
            assertEquals(screen.getName(), HelpScreen.class.getName(), started(a));
        }
    }
}
