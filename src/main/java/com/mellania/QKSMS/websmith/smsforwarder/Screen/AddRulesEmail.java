/*
 * Builds and saves an SMS forwarding rule whose target is email: the screen collects a sender,
 * keyword tags, a recipient, a subject and flags, then writes a RuleModel through Database. When
 * the "EditRule" extra is true, the fields are prefilled from the serialized "ruleModel" extra and
 * saving updates that rule by RuleId. Otherwise a conflict check against active rules may show a
 * confirmation dialog before the rule is created. The sending account comes from the
 * GoogleAccountCredential chooser and is stored in PrefsUtil under DefaultEmail. Contact picking
 * goes through permission codes 1001 and 1003 and activity result codes 101 and 1000, and
 * contatcpicktype decides which field receives the picked number.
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

/**
 * Activity whose state lives in its view fields plus the isEdit and contatcpicktype flags. These
 * are shared between the click listeners set up in onCreate and the permission and activity-result
 * callbacks.
 */
public class AddRulesEmail extends AppCompatActivity {


    CheckBox check_active;
    EditText Keyword;

    CheckBox check_extraremarks, check_showsenderdetails, check_timestamp;

    TextView senderid_sel, mobile_sel;
    ImageView senderphonebook, forwarphonebook;
    EditText  sendnumber;
    EditText forwardernumber;
    EditText extraremarks,forwardemail,subject;

    Button saverule;

    TextView addtag;
    TagView tag_group;

    ScrollView scrol;

    /**
     * Set once in onCreate from the "EditRule" extra and read by the prefill blocks and the save
     * button; when the extra is absent it stays false, so the screen creates a new rule.
     */
    boolean isEdit = false;
    /**
     * OAuth2 credential limited to SCOPE; here only its selected account name is set, and it
     * supplies the account chooser intent used by chooseAccount.
     */
    GoogleAccountCredential mCredential;
    /**
     * Single Gmail compose scope, handed to GoogleAccountCredential.usingOAuth2 as a list.
     */
    private static final String[] SCOPE = {
            "https://www.googleapis.com/auth/gmail.compose",
    };

    private int position = 0;
ImageView tips;
    View remarksview, keywordextraview,forwardemailview;
    TextView firststep, secondstep, thirdstep, contact;

    /**
     * Inflates the addrules menu so the help item handled in onOptionsItemSelected appears in the
     * action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addrules, menu);
        return true;
    }

    /**
     * Home finishes the screen and help opens HelpScreen; both cases still fall through to super,
     * so the return value is always the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        if (menuItem.getItemId() == R.id.help) {
            startActivity(new Intent(this, HelpScreen.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addruleemail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Google Account Initialization

        mCredential = GoogleAccountCredential.usingOAuth2(
                AddRulesEmail.this, Arrays.asList(SCOPE));
        // Gives the credential an exponential back-off policy for retrying its token requests.
        mCredential.setBackOff(new ExponentialBackOff());


        // Checking extras first avoids a null dereference when the screen is opened with no
        // extras; a missing "EditRule" key leaves isEdit false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("EditRule")) {
                isEdit = getIntent().getExtras().getBoolean("EditRule");
            }
        }
        MobileAds.initialize(this);
        scrol = (ScrollView) findViewById(R.id.scrol);
        check_timestamp = (CheckBox) findViewById(R.id.checktimestamp);

        sendnumber = (EditText) findViewById(R.id.sendernumber);
        Keyword = (EditText) findViewById(R.id.keyword);
        addtag = (TextView) findViewById(R.id.addtag);
        tips = (ImageView) findViewById(R.id.tips);

        mobile_sel = (TextView) findViewById(R.id.mobileno);
        senderid_sel = (TextView) findViewById(R.id.senderid);
        senderphonebook = (ImageView) findViewById(R.id.senderphonebook);
        forwarphonebook = (ImageView) findViewById(R.id.mobilenophonebook);
        forwardernumber = (EditText) findViewById(R.id.forwardingnumber);
        extraremarks = (EditText) findViewById(R.id.remarkstext);
        remarksview = findViewById(R.id.remarksview);
        forwardemail = (EditText) findViewById(R.id.forwardingemail);
        forwardemailview = findViewById(R.id.forwardemailview);
        subject = (EditText) findViewById(R.id.subject);

        // Tapping the email row starts the account flow, which may first request GET_ACCOUNTS
        // before the chooser appears.
        forwardemailview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAccount();
            }
        });

        // Shows the previously chosen default account, if one was saved, so the user doesn't have
        // to choose it again for every rule.
        String account  = PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.DefaultEmail);
        if (!account.equals(""))
        {
            forwardemail.setText(PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.DefaultEmail));

        }


        firststep = (TextView) findViewById(R.id.firststep);
        secondstep = (TextView) findViewById(R.id.scoundstep);
        thirdstep = (TextView) findViewById(R.id.thirdstep);
        check_showsenderdetails = (CheckBox) findViewById(R.id.checkshowsenderdetails);
        check_extraremarks = (CheckBox) findViewById(R.id.checkshowremarks);
        check_active = (CheckBox) findViewById(R.id.checkactive);
        contact = (TextView) findViewById(R.id.contact);
        // The support address is read from preferences and shown under a fixed prompt; the same
        // value is used as the mail recipient below.
        contact.setText("For any help contact us on \n"+PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.SupportEmail));

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps;
                // recipient and subject travel as extras rather than in the URI.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.SupportEmail)});
                i.putExtra(Intent.EXTRA_SUBJECT, "Spring SMS Add Rule details");
                startActivity(Intent.createChooser(i, "Send "));
            }
        });

        saverule = (Button) findViewById(R.id.buttonsave);
        tag_group = (TagView) findViewById(R.id.tag_group);
        keywordextraview = findViewById(R.id.keywordextraview);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddRulesEmail.this, TipsActivity.class).putExtra("onlyTips", true));
            }
        });
        // Switches the sender field to phone-number mode: highlights this option, shows the
        // phonebook icon and makes input numeric. The field is cleared so a sender ID typed in the
        // other mode doesn't carry over.
        mobile_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                senderid_sel.setBackground(getResources().getDrawable(R.drawable.sender_bg));
                senderid_sel.setTextColor(getResources().getColor(R.color.sky_blue));
                mobile_sel.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                mobile_sel.setTextColor(getResources().getColor(R.color.white));
                senderphonebook.setVisibility(View.VISIBLE);
                sendnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                sendnumber.setText("");
            }
        });
        // Switches to sender-ID mode: plain text input, no phonebook icon, and the field is
        // cleared for the same reason as in number mode.
        senderid_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile_sel.setBackground(getResources().getDrawable(R.drawable.sender_bg));
                mobile_sel.setTextColor(getResources().getColor(R.color.sky_blue));
                senderid_sel.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                senderid_sel.setTextColor(getResources().getColor(R.color.white));
                senderphonebook.setVisibility(View.GONE);
                sendnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                sendnumber.setText("");
            }
        });

        // Picking a forwarding contact is allowed only while fewer than five non-blank entries
        // exist; contatcpicktype 1 makes onActivityResult add the number to the list instead of
        // replacing it.
        forwarphonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkforwadingnumbervalidation()) {
                    contatcpicktype = 1;
                    askForContactPermission();
                } else {
                    Toast.makeText(AddRulesEmail.this, "Maximum 5 Forwarder Numbers allowed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // contatcpicktype 0 makes the picked number replace the sender field; it must be set
        // before the permission request, because the result arrives later through
        // onActivityResult.
        senderphonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contatcpicktype = 0;

                askForContactPermission();
            }
        });
        // Adds the typed keyword as a deletable tag, up to 10 tags. An empty keyword adds nothing,
        // but the field is still cleared; at the limit, the typed text is left in place.
        addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag_group.getTags().size() >= 10) {
                    Toast.makeText(AddRulesEmail.this, "You can only add maximum 10 keywords", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Keyword.getText().toString().equals("")) {
                        Tag tag = new Tag(Keyword.getText().toString());
                        tag.tagTextSize = 18.0f;
                        tag.isDeletable = true;
                        tag.background = getResources().getDrawable(R.drawable.keyword_bg);
                        tag_group.addTag(tag);
                    }
                    Keyword.setText("");
                }
            }
        });

        // Rebuilds the tags from the stored keyword string, which save writes with a trailing
        // comma. For example, "otp,bank," splits into "otp" and "bank", since String.split drops
        // trailing empty strings. Blank pieces are skipped, but kept pieces are not trimmed.
        if (isEdit) {
            RuleModel ruleModel = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");
            String[] kw = ruleModel.keyword.split(",");
            L.e("Keyword len: " + kw.length);
            for (int i = 0; i < kw.length; i++) {
                if (!kw[i].toString().trim().equals("")) {
                    Tag tag = new Tag("" + kw[i].toString());
                    L.e(kw[i].toString());
                    tag.tagTextSize = 20.0f;
                    tag.layoutColor = getResources().getColor(R.color.navigationBarColorSkipped);
                    tag.isDeletable = true;
                    tag_group.addTag(tag);
                    Keyword.setText("");
                }
            }

        }


        tag_group.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final TagView tagView, final Tag tag, final int position) {
                // Deleting a tag asks for confirmation first; it is removed only on "Yes".
                AlertDialog.Builder builder = new AlertDialog.Builder(AddRulesEmail.this);
                builder.setMessage("\"" + tag.text + "\" will be delete. Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        tagView.remove(position);
                    }
                });
                builder.setNegativeButton("No", null);
                builder.show();
            }
        });


        // Prefills the rest of the form from the rule being edited. This runs before the remarks
        // listener is attached below, so calling setChecked here doesn't trigger its clearing of
        // the remarks text.
        if (isEdit) {
            RuleModel ruleModel = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");
            L.e(ruleModel.toString());

            sendnumber.setText("" + ruleModel.SenderNumber);
            subject.setText(ruleModel.Subject);
            forwardernumber.setText("" + ruleModel.ForwardToNumber);
            if (ruleModel.AddSenderDetail == 1)
                check_showsenderdetails.setChecked(true);
            else
                check_showsenderdetails.setChecked(false);

            // The remarks text and its panel are shown only when the stored flag is 1, keeping the
            // panel's visibility in step with the checkbox.
            if (ruleModel.ExtraRemarks == 1) {
                check_extraremarks.setChecked(true);
                remarksview.setVisibility(View.VISIBLE);
                extraremarks.setText("" + ruleModel.ExtraRemarksMessage);
            } else {
                check_extraremarks.setChecked(false);
                remarksview.setVisibility(View.GONE);
            }
            if (ruleModel.ActiveStatus == 1)
                check_active.setChecked(true);
            else
                check_active.setChecked(false);
            check_timestamp.setChecked(ruleModel.TimeStampAdded == 1);
        }
        // Unchecking remarks hides the panel and empties the text, so a saved rule with
        // ExtraRemarks 0 also carries an empty ExtraRemarksMessage.
        check_extraremarks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remarksview.setVisibility(View.VISIBLE);
                    return;
                }
                remarksview.setVisibility(View.GONE);
                extraremarks.setText("");
            }
        });

        // Hides the keyboard, then checks the forward email, subject and forwardernumber in that
        // order. The first empty one shows a toast and nothing is saved. Sender and keywords may
        // stay empty and then act as "all".
        saverule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(AddRulesEmail.this);
                if (forwardemail.getText().toString().equals("")) {
                    Toast.makeText(AddRulesEmail.this, "Choose forward email", Toast.LENGTH_LONG).show();
                } else if (subject.getText().toString().equals("")) {
                    Toast.makeText(AddRulesEmail.this, "Enter Subject", Toast.LENGTH_LONG).show();
                } else if (forwardernumber.getText().toString().equals("")) {
                    Toast.makeText(AddRulesEmail.this, "Enter recipient email", Toast.LENGTH_LONG).show();
                } else {
                    RuleModel ruleModel = new RuleModel();
                    ruleModel.SenderNumber = sendnumber.getText().toString().trim();

                    // Joins the tags with a trailing comma, e.g. tags "otp" and "bank" give
                    // "otp,bank,". With no tags the result is "", which isotherruleexist and
                    // opendialog treat as "no keyword" and "All Messages".
                    String keywrods = "";
                    for (int i = 0; i < tag_group.getTags().size(); i++) {
                        keywrods = keywrods + tag_group.getTags().get(i).text.toString() + ",";
                    }
                    ruleModel.keyword = keywrods;
                    ruleModel.ForwardToNumber = forwardernumber.getText().toString().trim();
                    ruleModel.ExtraRemarks = check_extraremarks.isChecked() ? 1 : 0;
                    ruleModel.AddSenderDetail = check_showsenderdetails.isChecked() ? 1 : 0;
                    ruleModel.ExtraRemarksMessage = extraremarks.getText().toString().trim();
                    ruleModel.Subject =subject.getText().toString().trim();
                    // Marks the rule as an email rule; this screen always sets it to 1.
                    ruleModel.isEmail =1;
                    ruleModel.ActiveStatus = check_active.isChecked() ? 1 : 0;
                    ruleModel.TimeStampAdded = check_timestamp.isChecked() ? 1 : 0;

                    L.e("ruleModel" + ruleModel.toString());
                    // When editing, the RuleId is copied from the original extra so UpdateRule
                    // targets the same stored rule; the conflict check is skipped on this path.
                    if (isEdit) {
                        ruleModel.RuleId = ((RuleModel) getIntent().getExtras().getSerializable("ruleModel")).RuleId;
                        Database.UpdateRule(ruleModel);
                        Toast.makeText(AddRulesEmail.this, "Rule Updated ", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // For a new rule, an existing active catch-all rule for the same target
                        // makes the dialog decide whether to save. Otherwise the rule is created
                        // at once and the screen closes.
                        RuleModel existingRule = isotherruleexist(ruleModel.ForwardToNumber, ruleModel.SenderNumber);
                        if (existingRule.ismatch) {
                            opendialog(existingRule, ruleModel, AddRulesEmail.this);
                        } else {
                            Database.CreateRule(ruleModel);
                            Toast.makeText(AddRulesEmail.this, "Rule Added", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
            }
        });
    }


    /**
     * With GET_ACCOUNTS granted, this launches the chooser (result code 1000) and immediately
     * reapplies the saved DefaultEmail to the credential and field. The user's actual choice
     * arrives later in onActivityResult. Without the permission it requests GET_ACCOUNTS with code
     * 1003, and onRequestPermissionsResult calls back here once it is granted.
     */
    public void chooseAccount() {
        if (hasPermison()) {
            String accountName = PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.DefaultEmail);

            startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                PrefsUtil.with(AddRulesEmail.this).write(PrefsUtil.DefaultEmail, accountName);
                forwardemail.setText(PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.DefaultEmail));

                Log.e("account name choose", accountName);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            ActivityCompat.requestPermissions(AddRulesEmail.this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    1003);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A granted accounts request (1003) reopens chooseAccount, and a granted contacts request
        // (1001) opens the picker. A denial asks nothing more.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1003 && granted) {
            chooseAccount();
        } else if (requestCode == 1001 && granted) {
            getContact();
        }
    }
    /**
     * Checks only GET_ACCOUNTS; chooseAccount uses it to decide between showing the chooser and
     * asking for the permission.
     */
    public boolean hasPermison() {

        int accountsPermission = ContextCompat
                .checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        return accountsPermission == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Counts the non-blank comma-separated entries in forwardernumber and allows at most four. For
     * example, "a,b,,c,d" counts 4 and returns true, while five entries return false, so one more
     * pick can bring the list to five.
     */
    public boolean checkforwadingnumbervalidation() {
        String[] split = forwardernumber.getText().toString().split(",");
        int validnumber = 0;
        for (int j = 0; j < split.length; j++) {
            if (!split[j].trim().equals("")) {
                validnumber++;
            }
        }
        if (validnumber > 4) {
            return false;
        }
        return true;
    }

    /**
     * Opens the contacts picker limited to phone entries; the chosen row comes back to
     * onActivityResult under code 101.
     */
    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 101);
    }

    /**
     * Below Android M the permission is granted at install time, so the picker opens directly. On
     * M and later, a missing permission is requested with code 1001, and if a rationale is due, a
     * dialog is shown first. That dialog sends the request only when it is dismissed, and a grant
     * then opens the picker through onRequestPermissionsResult.
     */
    public void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getactivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getactivity(), Manifest.permission.READ_CONTACTS)) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getactivity());
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1001);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(getactivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1001);
                }
            } else {
                getContact();
            }
        } else {
            getContact();
        }
    }

    /**
     * 0 sends the picked number to the sender field and 1 adds it to forwardernumber; it is set by
     * the phonebook icons and read in onActivityResult.
     */
    int contatcpicktype = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen account name is stored as DefaultEmail, set on the credential and shown in
        // the field; a cancelled chooser or a missing name changes nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    PrefsUtil.with(AddRulesEmail.this).write(PrefsUtil.DefaultEmail, accountName);
                    mCredential.setSelectedAccountName(accountName);
                    forwardemail.setText(PrefsUtil.with(AddRulesEmail.this).readString(PrefsUtil.DefaultEmail));
                }
            }
        }
        // Strips spaces and dashes from each picked number, e.g. "555 123-4567" becomes
        // "5551234567". Sender mode replaces the field. Forwarder mode puts the number in front of
        // the existing text, so "a" becomes "5551234567,a", and an empty field becomes
        // "5551234567," with a trailing comma that the validation count ignores.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            try {
                // Returning here still runs the finally block; a null cursor simply leaves the
                // form unchanged.
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "");
                    L.e("number is " + number);
                    if (contatcpicktype == 0) {
                        sendnumber.setText(number);
                    } else {
                        forwardernumber.setText(number + "," + forwardernumber.getText().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Hides the keyboard only when some view has focus, using the window token of the decor view's
     * root.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
    /**
     * Shows the matching existing rule next to the new one's fate. An empty sender is displayed as
     * "All Sender" and an empty keyword as "All Messages". The dialog can't be cancelled by back
     * or an outside tap, so only its two buttons close it. Cancel leaves the form open with
     * nothing saved, and add creates the new rule anyway and closes the screen. If building the
     * dialog throws, the error is only logged and nothing is saved.
     */
    public void opendialog(RuleModel ruleModel, final RuleModel finalrulemodel, final Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_conflict);
            dialog.setCancelable(false);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            attributes.gravity = Gravity.CENTER;
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(attributes);

            TextView number = (TextView) dialog.findViewById(R.id.sendernumber1);
            TextView keyword = (TextView) dialog.findViewById(R.id.Keyword1);
            TextView forwardernuber = (TextView) dialog.findViewById(R.id.forwarder);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView add = (TextView) dialog.findViewById(R.id.yes);

            if (ruleModel.SenderNumber.equals("")) {
                number.setText("All Sender");
            } else {
                number.setText(ruleModel.SenderNumber);
            }
            if (ruleModel.keyword.equals("")) {
                keyword.setText("All Messages");
            } else {
                keyword.setText("" + ruleModel.keyword);
            }
            forwardernuber.setText("" + ruleModel.ForwardToNumber);


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Looks for an active rule with the same forward target (forwardno, compared trimmed) that
     * either has no sender and no keyword, or has the same sender and no keyword. Returns the
     * first such rule with ismatch set. Otherwise it returns a new model with ismatch false, so
     * callers never get null.
     */
    public RuleModel isotherruleexist(String forwardno, String sendernumber) {
        // Loads every stored rule and scans them in order, so when several qualify, the first in
        // list order is returned.
        ArrayList<RuleModel> keywordList = Database.getKeywordList();
        int i = 0;
        RuleModel ruleModel = new RuleModel();
        ruleModel.ismatch = false;
        while (i < keywordList.size()) {
            // Inactive rules are never reported as conflicts, even when their target matches.
            if (keywordList.get(i).ActiveStatus == 1) {
                L.e(keywordList.get(i).ForwardToNumber + " ," + forwardno);
                if (keywordList.get(i).ForwardToNumber.trim().equals(forwardno.trim())) {
                    // The first branch matches a rule with no sender and no keyword for any sender
                    // passed in. The second needs the trimmed senders to be equal. The keyword is
                    // compared untrimmed against "", so any rule with at least one tag never
                    // matches.
                    if (keywordList.get(i).SenderNumber.equals("") && keywordList.get(i).keyword.equals("")) {
                        keywordList.get(i).ismatch = true;
                        return keywordList.get(i);
                    } else if (keywordList.get(i).SenderNumber.trim().equals(sendernumber.trim()) && keywordList.get(i).keyword.equals("")) {
                        keywordList.get(i).ismatch = true;
                        return keywordList.get(i);
                    }
                }
            }
            i++;
        }
        // No qualifying rule: the fresh model with ismatch false is returned, so the caller can
        // read ismatch without a null check.
        return ruleModel;
    }

    /**
     * Returns this activity; askForContactPermission uses it where an Activity or Context is
     * required inside its dialog code.
     */
    private AddRulesEmail getactivity() {
        return this;
    }

}
