/*
 * Checks the static Database helper with a create, list, update and delete round trip for one SMS
 * rule and one email rule, and by opening a first-schema DB.db file. Rows are compared field by
 * field through fields(), and the per-type counts are checked after each change. Statics are
 * cleared after each test, so Database opens the file anew every time.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DatabaseTest extends AppTest {

    /**
     * Lists the thirteen stored columns in a fixed order and leaves out RuleId, which the created
     * models never set.
     */
    private static List<Object> fields(RuleModel r) {
        return Arrays.asList(r.SenderNumber, r.keyword, r.ForwardToNumber, r.AddSenderDetail, r.ExtraRemarks, r.ExtraRemarksMessage,
                r.ActiveStatus, r.TimeStampAdded, r.isEmail, r.Subject, r.userName, r.password, r.hostname);
    }

    @Test
    public void rulesAreCreatedListedUpdatedAndDeleted() {
        RuleModel sms = new RuleModel();
        sms.SenderNumber = "555";
        sms.keyword = "otp";
        sms.ForwardToNumber = "5550001";
        sms.AddSenderDetail = 0;
        sms.ExtraRemarks = 1;
        sms.ExtraRemarksMessage = "note";
        sms.TimeStampAdded = 0;
        RuleModel mail = new RuleModel();
        mail.ForwardToNumber = "boss@mail.example";
        mail.isEmail = 1;
        mail.Subject = "Fwd";
        mail.userName = "me";
        mail.password = "secret";
        mail.hostname = "mail.example";
        Database.CreateRule(sms);
        Database.CreateRule(mail);

        List<RuleModel> rules = Database.getKeywordList();
        // getKeywordList returns the rules in insertion order, and isEmail splits the counts into
        // one SMS rule and one email rule.
        assertEquals(List.of(fields(sms), fields(mail)), List.of(fields(rules.get(0)), fields(rules.get(1))));
        assertEquals(1, Database.getsmsrulecount());
        assertEquals(1, Database.getemailrulecount());

        // The listed row carries the RuleId that UpdateRule and deleteRule need, so the test edits
        // that row rather than the original model.
        RuleModel edited = rules.get(0);
        edited.keyword = "bank";
        edited.ActiveStatus = 0;
        edited.TimeStampAdded = 1;
        Database.UpdateRule(edited);
        rules = Database.getKeywordList();
        assertEquals(List.of(fields(edited), fields(mail)), List.of(fields(rules.get(0)), fields(rules.get(1))));

        Database.deleteRule(edited.RuleId);
        rules = Database.getKeywordList();
        assertEquals(1, rules.size());
        assertEquals(fields(mail), fields(rules.get(0)));
        assertEquals(0, Database.getsmsrulecount());
        assertEquals(1, Database.getemailrulecount());
    }

    @Test
    public void aFirstSchemaDatabaseIsUpgradedKeepingItsRules() {
        // A version-1 RuleTable without the later columns is written to the file Database opens,
        // and it is closed first so Database can open and upgrade it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("DB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE RuleTable (Id INTEGER primary key autoincrement, SenderNumber TEXT, Keyword TEXT, ForwardToNumber TEXT, "
                + "AddSenderDetail INTEGER, ExtraRemarks INTEGER, ExtraRemarksMessage TEXT, ActiveStatus INTEGER)");
        old.execSQL("INSERT INTO RuleTable (SenderNumber, Keyword, ForwardToNumber, AddSenderDetail, ExtraRemarks, ExtraRemarksMessage, ActiveStatus)"
                + " VALUES ('555', 'otp', '5550001', 1, 0, '', 1)");
        old.setVersion(1);
        old.close();

        RuleModel rule = Database.getKeywordList().get(0);
        // The old row survives with TimeStampAdded filled as 1 and isEmail as 0, so it still
        // counts as an SMS rule.
        assertEquals(List.of("555", "otp", "5550001", 1, 0), List.of(rule.SenderNumber, rule.keyword, rule.ForwardToNumber, rule.TimeStampAdded, rule.isEmail));
        assertEquals(1, Database.getsmsrulecount());
    }
}
