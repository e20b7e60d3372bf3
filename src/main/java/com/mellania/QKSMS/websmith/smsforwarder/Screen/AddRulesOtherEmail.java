/*
 * Builds and saves one email-forwarding rule. The screen collects a sender number or sender id,
 * keyword tags, recipients, mail account fields, a subject and option checkboxes, then writes the
 * resulting RuleModel through Database. When the intent carries "EditRule" true, the serialized
 * "ruleModel" extra fills the fields, and saving updates that rule's RuleId. Otherwise, saving
 * first runs isotherruleexist, and a match opens a conflict dialog from which the user can still
 * add the rule. The contatcpicktype field is set by the phone-book buttons and read in
 * onActivityResult to decide which field receives a picked number. Request codes tie the calls
 * together: 1001 is the contacts permission, 101 the contact picker, 1000 the account chooser and
 * 1003 the accounts permission.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.google.android.gms.ads.MobileAds;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AddRulesOtherEmail extends AppCompatActivity {


    /**
     * sendnumber holds either digits or free text, depending on the sender toggle. forwardernumber
     * holds a comma-separated list of recipients that the phone-book picker prepends to.
     */
    EditText Keyword, sendnumber, forwardernumber, extraremarks, subject, useremail, paasword, hostserver;
    TagView tag_group;
    Button saverule;
    ImageView tips, senderphonebook, forwarphonebook;
    TextView addtag, secondstep, thirdstep, firststep;
    ScrollView scrol;
    View keywordextraview, remarksview;
    /**
     * Read once in onCreate, before the prefill blocks. It decides whether the edit extras are
     * read and whether saving updates or creates a rule.
     */
    boolean isEdit = false;
    CheckBox check_timestamp, check_showsenderdetails, check_extraremarks, check_active;
    private int position = 0;
    TextView mobile_sel, senderid_sel, contact;

    /**
     * 0 sends a picked contact number to sendnumber and 1 prepends it to forwardernumber. It must
     * be set before askForContactPermission, because the picker result read in onActivityResult
     * relies on it.
     */
    int contatcpicktype = 0;

    /**
     * Built in onCreate with SCOPE. chooseAccount and the 1000 result of onActivityResult set its
     * selected account name.
     */
    GoogleAccountCredential mCredential;
    private static final String[] SCOPE = {
            "https://www.googleapis.com/auth/gmail.compose"};

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.addrules, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Home closes the screen and help opens HelpScreen. Both still fall through to super, so the
     * returned value comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.help) {
            startActivity(new Intent(AddRulesOtherEmail.this,HelpScreen.class));
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.addruleemailother);

        // The Up arrow this enables reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created before any listener is wired, so chooseAccount and the 1000 result always find a
        // credential.
        mCredential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(SCOPE));
        mCredential.setBackOff(new ExponentialBackOff());


        // A missing extra or key leaves isEdit false, which means a new-rule screen with empty
        // fields.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EditRule")) {
            isEdit = getIntent().getExtras().getBoolean("EditRule");
        }

        MobileAds.initialize(this);

        scrol = (ScrollView) findViewById(R.id.scrol);
        check_timestamp = (CheckBox) findViewById(R.id.check_timestamp);
        sendnumber = (EditText) findViewById(R.id.sendnumber);
        Keyword = (EditText) findViewById(R.id.Keyword);
        addtag = (TextView) findViewById(R.id.addtag);
        tips = (ImageView) findViewById(R.id.tips);

        mobile_sel = (TextView) findViewById(R.id.mobile_sel);
        senderid_sel = (TextView) findViewById(R.id.senderid_sel);
        senderphonebook = (ImageView) findViewById(R.id.senderphonebook);
        forwarphonebook = (ImageView) findViewById(R.id.forwarphonebook);
        forwardernumber = (EditText) findViewById(R.id.forwardernumber);
        extraremarks = (EditText) findViewById(R.id.extraremarks);
        remarksview = findViewById(R.id.remarksview);
        useremail = (EditText) findViewById(R.id.useremail);
        subject = (EditText) findViewById(R.id.subject);

        hostserver = (EditText) findViewById(R.id.hostserver);
        paasword = (EditText) findViewById(R.id.paasword);

        firststep = (TextView) findViewById(R.id.firststep);
        secondstep = (TextView) findViewById(R.id.secondstep);
        thirdstep = (TextView) findViewById(R.id.thirdstep);

        check_showsenderdetails = (CheckBox) findViewById(R.id.check_showsenderdetails);
        check_extraremarks = (CheckBox) findViewById(R.id.check_extraremarks);
        check_active = (CheckBox) findViewById(R.id.check_active);


        contact = (TextView) findViewById(R.id.contact);
        contact.setText("For any help contact us on \n" + PrefsUtil.with(getActivity()).readString(PrefsUtil.SupportEmail));
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:")); // only email apps should handle this

                // EXTRA_EMAIL expects an array, so the single support address is wrapped in one.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{PrefsUtil.with(getActivity()).readString(PrefsUtil.SupportEmail)});
                email.putExtra(Intent.EXTRA_SUBJECT, "Spring SMS Add Rule details");


                startActivity(Intent.createChooser(email, "Send "));
            }
        });
        saverule = (Button) findViewById(R.id.saverule);
        tag_group = (TagView) findViewById(R.id.tag_group);
        keywordextraview = findViewById(R.id.keywordextraview);

        // <editor-fold defmod="callback" desc="Tips button activity!">
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra "onlyTips" is passed as true to TipsActivity.
                startActivity(new Intent(getActivity(), TipsActivity.class).putExtra("onlyTips", true));
            }
        });
        // </editor-fold>

        // <editor-fold defmod="callback" desc="Select sender mobile number!">
        mobile_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the sender field to phone-number mode: it restyles both toggles, shows
                // the phone-book button and allows numeric input. The field is cleared so text
                // typed in the other mode does not carry over.
                senderid_sel.setBackground(getResources().getDrawable(R.drawable.sender_bg));
                senderid_sel.setTextColor(getResources().getColor(R.color.sky_blue));
                mobile_sel.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                mobile_sel.setTextColor(getResources().getColor(R.color.white));
                senderphonebook.setVisibility(View.VISIBLE);
                sendnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                sendnumber.setText("");
            }
        });
        // </editor-fold>

        // <editor-fold defmod="callback" desc="Select sender id or keywords!">
        senderid_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the mobile toggle. It sets text input for a sender id, hides the
                // phone-book button and clears the field.
                mobile_sel.setBackground(getResources().getDrawable(R.drawable.sender_bg));
                mobile_sel.setTextColor(getResources().getColor(R.color.sky_blue));
                senderid_sel.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                senderid_sel.setTextColor(getResources().getColor(R.color.white));
                senderphonebook.setVisibility(View.GONE);
                sendnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                sendnumber.setText("");

            }
        });
        // </editor-fold>

        //<editor-fold defmod="callback" desc="Open phone book for contact select">
        forwarphonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is opened only while fewer than five non-blank recipients are
                // present. For example, "a@x,b@x,c@x,d@x,e@x" counts as 5, so the check fails and
                // the toast shows.
                if (checkforwadingnumbervalidation()) {
                    contatcpicktype = 1;
                    askForContactPermission();
                } else {
                    Toast.makeText(AddRulesOtherEmail.this, "Maximum 5 Forwarder Numbers allowed.", Toast.LENGTH_LONG).show();
                }


            }
        });
        //</editor-fold>
        senderphonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 makes the picked number replace the sender field rather than join the
                // recipient list.
                contatcpicktype = 0;
                askForContactPermission();
            }
        });

        // <editor-fold defmod="callback" desc="For add key word and show on tag group">
        addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size is checked before adding, so this button can never push the tag count
                // past 10.
                if (tag_group.getTags().size() >= 10) {
                    Toast.makeText(AddRulesOtherEmail.this, "You can only add maximum 10 keywords", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty input adds no tag, but the field is cleared either way. The text is
                    // not trimmed, so input made only of spaces still becomes a tag.
                    if (!Keyword.getText().toString().equals("")) {
                        Tag tag = new Tag(Keyword.getText().toString());
                        tag.tagTextSize = 18f;
                        tag.isDeletable = true;
                        tag.background = getResources().getDrawable(R.drawable.keyword_bg);
                        tag_group.addTag(tag);
                    }
                    Keyword.setText("");
                }
            }
        });
        // </editor-fold>

        // <editor-fold defmod="callback" desc="For edit tag group">

        if (isEdit) {

            RuleModel oRuleMode = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");

            // Saved keywords are tags joined with a trailing comma. Java's split drops trailing
            // empty strings, and blank pieces are skipped below. For example, "otp,bank," gives
            // two tags, otp and bank.
            String[] key = oRuleMode.keyword.split(",");
            L.e("Keyword len: " + key.length);


            for (int i = 0; i < key.length; i++) {
                if (!key[i].toString().trim().equals("")) {
                    Tag tag = new Tag("" + key[i].toString());
                    L.e("" + key[i].toString());
                    tag.tagTextSize = 20f;
                    tag.layoutColor = getResources().getColor(R.color.navigationBarColorSkipped);
                    tag.isDeletable = true;
                    tag_group.addTag(tag);
                    Keyword.setText("");
                }
            }

        }

        // The tag is removed only after the user answers Yes. view.remove uses the position that
        // TagView passes to the callback.
        tag_group.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final TagView view, final Tag tag, final int position) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AddRulesOtherEmail.this);
                builder.setMessage("\"" + tag.text + "\" will be delete. Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.remove(position);
                    }
                });
                builder.setNegativeButton("No", null);
                builder.show();


            }
        });
        // </editor-fold>

        // <editor-fold defmod="callback" desc="Set edit values">
        if (isEdit) {
            // Reads the same "ruleModel" extra again and maps its stored 1/0 integers onto the
            // checkboxes. The remarks text is filled only when its flag is 1.
            RuleModel oRuleMode = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");
            L.e(oRuleMode.toString());
            sendnumber.setText("" + oRuleMode.SenderNumber);
            subject.setText(oRuleMode.Subject);
            useremail.setText(oRuleMode.userName);
            paasword.setText(oRuleMode.password);
            hostserver.setText(oRuleMode.hostname);
            forwardernumber.setText("" + oRuleMode.ForwardToNumber);

            if (oRuleMode.AddSenderDetail == 1) {
                check_showsenderdetails.setChecked(true);
            } else {
                check_showsenderdetails.setChecked(false);
            }
            //to show and hide extra remark
            if (oRuleMode.ExtraRemarks == 1) {
                check_extraremarks.setChecked(true);
                remarksview.setVisibility(View.VISIBLE);
                extraremarks.setText("" + oRuleMode.ExtraRemarksMessage);
            } else {
                check_extraremarks.setChecked(false);
                remarksview.setVisibility(View.GONE);
            }

            if (oRuleMode.ActiveStatus == 1) {
                check_active.setChecked(true);
            } else {
                check_active.setChecked(false);
            }
            // Any value other than 1 leaves the timestamp box unchecked.
            check_timestamp.setChecked(oRuleMode.TimeStampAdded == 1);

        }
        // </editor-fold>


        check_extraremarks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remarksview.setVisibility(View.VISIBLE);
                } else {
                    remarksview.setVisibility(View.GONE);
                    extraremarks.setText("");
                }
            }
        });

        //<editor-fold defmod="callback" desc="Save rule create rule object on insert it on database">
        saverule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first empty field is reported. They compare
                // against "" only, so a field of spaces passes.
                hideSoftKeyboard(AddRulesOtherEmail.this);


                if (useremail.getText().toString().equals("")) {
                    Toast.makeText(AddRulesOtherEmail.this, "Choose User Name", Toast.LENGTH_LONG).show();
                } else if (paasword.getText().toString().equals("")) {
                    Toast.makeText(AddRulesOtherEmail.this, "Enter Password", Toast.LENGTH_LONG).show();
                } else if (hostserver.getText().toString().equals("")) {
                    Toast.makeText(AddRulesOtherEmail.this, "Enter Host Server", Toast.LENGTH_LONG).show();
                } else if (subject.getText().toString().equals("")) {
                    Toast.makeText(AddRulesOtherEmail.this, "Enter Subject", Toast.LENGTH_LONG).show();
                } else if (forwardernumber.getText().toString().equals("")) {
                    Toast.makeText(AddRulesOtherEmail.this, "Enter recipient email", Toast.LENGTH_LONG).show();
                } else {
                    // Each tag is followed by a comma. For example, tags otp and bank give
                    // "otp,bank,". With no tags the value is "", which isotherruleexist treats as
                    // a keyword-less rule and the conflict dialog shows as "All Messages".
                    String FullKeys = "";
                    RuleModel rulemodel = new RuleModel();
                    rulemodel.SenderNumber = sendnumber.getText().toString().trim();
                    for (int i = 0; i < tag_group.getTags().size(); i++) {
                        FullKeys = FullKeys + tag_group.getTags().get(i).text.toString() + ",";
                    }

                    rulemodel.keyword = FullKeys;
                    rulemodel.ForwardToNumber = forwardernumber.getText().toString().trim();
                    rulemodel.ExtraRemarks = check_extraremarks.isChecked() ? 1 : 0;
                    rulemodel.AddSenderDetail = check_showsenderdetails.isChecked() ? 1 : 0;
                    rulemodel.ExtraRemarksMessage = extraremarks.getText().toString().trim();
                    rulemodel.Subject = subject.getText().toString().trim();
                    // isEmail is set to 1 for every rule saved from this screen.
                    rulemodel.isEmail = 1;
                    rulemodel.ActiveStatus = check_active.isChecked() ? 1 : 0;
                    rulemodel.TimeStampAdded = check_timestamp.isChecked() ? 1 : 0;
                    // Unlike the other fields, account name, password and host are stored
                    // untrimmed.
                    rulemodel.userName = useremail.getText().toString();
                    rulemodel.password = paasword.getText().toString();
                    rulemodel.hostname = hostserver.getText().toString();

                    L.e("ruleModel" + rulemodel.toString());
                    // The model is rebuilt from the fields. Copying RuleId from the original extra
                    // is what makes UpdateRule target the existing row, and the conflict check is
                    // skipped on edit.
                    if (isEdit) {
                        RuleModel oRuleMode = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");
                        rulemodel.RuleId = oRuleMode.RuleId;
                        Database.UpdateRule(rulemodel);
                        Toast.makeText(AddRulesOtherEmail.this, "Rule Updated ", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // isotherruleexist runs twice: once to test ismatch and once more to pass
                        // the matching rule to the dialog. Each run reads the rule list again.
                        if (isotherruleexist(rulemodel.ForwardToNumber, rulemodel.SenderNumber).ismatch) {
                            opendialog(isotherruleexist(rulemodel.ForwardToNumber, rulemodel.SenderNumber), rulemodel, AddRulesOtherEmail.this);

                        } else {
                            Database.CreateRule(rulemodel);
                            Toast.makeText(AddRulesOtherEmail.this, "Rule Added", Toast.LENGTH_LONG).show();
                            finish();
                        }


                    }


                }

            }
        });
        //</editor-fold>

    }


    /**
     * With the GET_ACCOUNTS permission, this launches the chooser under 1000 and, if a default
     * email is stored, applies it at once; a later pick from the chooser overwrites it in
     * onActivityResult. Without the permission, it requests it under 1003, whose result calls this
     * method again.
     */
    public void chooseAccount() {

        if (hasPermison()) {
            String account = PrefsUtil.with(AddRulesOtherEmail.this).readString(PrefsUtil.DefaultEmail);


            startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
            // A null stored account skips setting the credential and the field.
            if (account != null) {
                mCredential.setSelectedAccountName(account);
                PrefsUtil.with(AddRulesOtherEmail.this).write(PrefsUtil.DefaultEmail, account);
                useremail.setText(PrefsUtil.with(AddRulesOtherEmail.this).readString(PrefsUtil.DefaultEmail));
                Log.e("account name choose", account);
            }

        } else {
            ActivityCompat.requestPermissions(AddRulesOtherEmail.this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    1003);


        }
    }

    /**
     * The accounts request (1003) re-enters chooseAccount, which checks the permission again
     * before opening the chooser. A granted contacts request (1001) opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1003:
                chooseAccount();
                break;
            case 1001:
                // A denial, or an empty grantResults when the request is interrupted, leaves the
                // picker closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                }
                break;


        }
    }

    /**
     * Reports only whether GET_ACCOUNTS is currently granted.
     */
    public boolean hasPermison() {
        if (ContextCompat.checkSelfPermission(AddRulesOtherEmail.this,
                Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits the recipients on commas and counts only non-blank pieces, returning true while that
     * count is at most 4. For example, "a,,b, " counts 2.
     */
    public boolean checkforwadingnumbervalidation() {
        String[] splittnumber = forwardernumber.getText().toString().split(",");
        int validnumber = 0;
        for (int j = 0; j < splittnumber.length; j++) {

            if (!splittnumber[j].trim().equals("")) {
                validnumber++;
            }
        }
        if (validnumber > 4) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Opens the phone-number picker. Its URI of a phone data row returns under 101 to
     * onActivityResult.
     */
    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 101);
    }

    /**
     * Below API 23, permissions are granted at install, so the picker opens directly. On newer
     * versions it opens when READ_CONTACTS is already granted; otherwise the permission is
     * requested under 1001, and the result arrives in onRequestPermissionsResult.
     */
    public void askForContactPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_CONTACTS)) {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    // Any dismissal, whether OK or back, triggers the request, so a rationale
                    // always leads to the system prompt.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This calls Activity.requestPermissions, which exists only from API
                            // 23; the TargetApi annotation reflects that, since this branch runs
                            // only there.
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.READ_CONTACTS}
                                    , 1001);
                        }
                    });
                    builder.show();


                } else {


                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_CONTACTS},
                            1001);

                }
            } else {
                getContact();

            }
        } else {
            getContact();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Account chooser result. The name is stored in prefs, set on mCredential, and then read
        // back from prefs into useremail.
        if (requestCode == 1000 && resultCode == RESULT_OK) {

            if (data != null && data.getExtras() != null) {
                String accountnmae = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountnmae != null) {
                    PrefsUtil.with(AddRulesOtherEmail.this).write(PrefsUtil.DefaultEmail, accountnmae);
                    mCredential.setSelectedAccountName(accountnmae);
                    useremail.setText(PrefsUtil.with(AddRulesOtherEmail.this).readString(PrefsUtil.DefaultEmail));

                }

            }

        }
        // Contact picker result. The queried row's number has spaces and dashes stripped; for
        // example, "+1 555-0100" becomes "+15550100". With contatcpicktype 1 it is prepended to
        // the recipients with a comma, so an empty field becomes "+15550100,"; the trailing piece
        // is ignored by checkforwadingnumbervalidation.
        if (requestCode == 101 && resultCode == RESULT_OK) {


            Uri uri = data.getData();
            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }

            try {
                // Each returned row applies in turn: in sender mode a later row replaces an
                // earlier one, while in recipient mode each row is prepended.
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    number = number.replace(" ", "");
                    number = number.replace("-", "");
                    L.e("number is " + number);
                    if (contatcpicktype == 0) {
                        sendnumber.setText(number);
                    } else {
                        forwardernumber.setText(number + "," + forwardernumber.getText().toString());
                    }

                }
            } catch (Exception e) {
                // Failures while reading the row are only printed. finally still closes the
                // cursor.
                e.printStackTrace();

            } finally {
                cursor.close();
            }


        }
    }


    /**
     * Returns this activity, so anonymous listeners and permission helpers can pass it where an
     * Activity is required.
     */
    private Activity getActivity() {
        return this;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Acts only when a view has focus. It hides the keyboard using the root view's window
        // token.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * rulemodel is the existing matching rule and is only displayed; finalrulemodel is the new
     * rule, saved only through the yes button. The dialog is not cancelable, so only its two
     * buttons close it. Any exception while building it is printed and no dialog appears.
     */
    public void opendialog(RuleModel rulemodel, final RuleModel finalrulemodel, final Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_conflict);
            dialog.setCancelable(false);
            // Sets a full-width, centered window that dims the screen behind it.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lp);
            TextView sendernumber, frwkeyword, forwardnumber, dismiss, addalert;

            sendernumber = (TextView) dialog.findViewById(R.id.sendernumber1);
            frwkeyword = (TextView) dialog.findViewById(R.id.Keyword1);
            forwardnumber = (TextView) dialog.findViewById(R.id.forwarder);
            dismiss = (TextView) dialog.findViewById(R.id.cancel);
            addalert = (TextView) dialog.findViewById(R.id.yes);

            // An empty sender or keyword on the existing rule means it applies to all senders or
            // all messages, and the dialog says so.
            if (rulemodel.SenderNumber.equals("")) {
                sendernumber.setText("All Sender");
            } else {
                sendernumber.setText(rulemodel.SenderNumber);
            }

            if (rulemodel.keyword.equals("")) {
                frwkeyword.setText("All Messages");
            } else {
                frwkeyword.setText("" + rulemodel.keyword);
            }

            forwardnumber.setText("" + rulemodel.ForwardToNumber);


            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            addalert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before saving and finish(), so the dialog is not left attached to
                    // a closing activity. Saving here skips any further conflict check.
                    dialog.dismiss();
                    Database.CreateRule(finalrulemodel);
                    Toast.makeText(context, "Rule Added", Toast.LENGTH_LONG).show();
                    finish();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public RuleModel isotherruleexist(String forwardno, String sendernumber) {
        ArrayList<RuleModel> ruleslist = Database.getKeywordList();
        RuleModel rulemodel = new RuleModel();
        rulemodel.ismatch = false;
        for (int i = 0; i < ruleslist.size(); i++) {
            if (ruleslist.get(i).ActiveStatus == 1) {
                L.e(ruleslist.get(i).ForwardToNumber + " ," + forwardno);

                if (ruleslist.get(i).ForwardToNumber.trim().equals(forwardno.trim())) {
                    if (ruleslist.get(i).SenderNumber.equals("") && ruleslist.get(i).keyword.equals("")) {
                        // The flag is set on the list element itself, because that is the object
                        // returned and tested by the caller.
                        ruleslist.get(i).ismatch = true;
                        return ruleslist.get(i);
                    } else if (ruleslist.get(i).SenderNumber.trim().equals(sendernumber.trim()) && ruleslist.get(i).keyword.equals("")) {
                        ruleslist.get(i).ismatch = true;
                        return ruleslist.get(i);
                    }
                }


            }
        }
        return rulemodel;
    }

}
