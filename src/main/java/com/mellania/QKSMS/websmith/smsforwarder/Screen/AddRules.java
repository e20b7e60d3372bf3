/*
 * An activity with a three-step form that creates or edits an SMS forwarding rule: which sender to
 * match, which keywords to match, and which number to forward to. onCreate binds the views and,
 * when the launching intent sets the EditRule flag, fills them from the serialized RuleModel in
 * the "ruleModel" extra. The step buttons swap which section is visible. The save button validates
 * the forwarder number and builds a RuleModel with the keywords joined by commas and each option
 * stored as 1 or 0. In edit mode it updates the rule by its old RuleId. For a new rule it first
 * calls isotherruleexist, and if that finds an active rule already covering the same forward-to
 * number, opendialog asks for confirmation before Database.CreateRule runs.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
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
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import java.util.ArrayList;

public class AddRules extends AppCompatActivity {
    /**
     * Set only from the "EditRule" intent extra; when true, the "ruleModel" extra must hold a
     * serialized RuleModel, because onCreate and the save handler read it without a null check.
     */
    boolean isEdit=false;
    /**
     * sendnumber holds the sender to match (its input type follows the radio buttons); Keyword is
     * the entry box whose text becomes a tag in tag_group.
     */
    EditText sendnumber,Keyword;
    Button testrule;
    ScrollView scrol;
    TextView addtag,firststep,secondstep,thirdstep,tip1,tip2,tip3;
    TagView tag_group;
    RadioButton radio_number,radio_senderid;
    /**
     * Section containers: sendnumberview, keywordview and forwardview are the three wizard steps;
     * remarksview holds the extra-remarks field and follows check_extraremarks.
     */
    View sendnumberview,forwardview,keywordview,remarksview,keywordextraview;
    CheckBox check_showsenderdetails,check_extraremarks,check_active, check_timestamp;
    EditText forwardernumber,reforwardernumber,extraremarks;
    Button saverule,savekeyword,savesender;
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.addrules, menu);

        return true;
    }
    /**
     * Home closes the screen and help opens HelpScreen; both cases still fall through to the
     * superclass, which returns its own result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        if(item.getItemId()==R.id.help){
            Intent in=new Intent(this,HelpScreen.class);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds and loads a fresh banner request on every resume, then shows or hides the banner from
     * App.isAdblock, called after App.checkAdBloack.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.checkAdBloack(this);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdView adview=(AdView)findViewById(R.id.adsbanner);
        adview.setAdListener(adListener);
        adview.loadAd(adRequest);
        if(App.isAdblock(this)){

            adview.setVisibility(View.GONE);

        }else{
            adview.setVisibility(View.VISIBLE);


        }
    }
    /**
     * Only onAdLeftApplication records anything: it passes the click to App.saveclick and
     * App.Adclicked; onAdClicked just defers to the superclass.
     */
    AdListener adListener=new AdListener(){
        @Override
        public void onAdClicked() {
            super.onAdClicked();

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            App.saveclick(AddRules.this);
            App.Adclicked(AddRules.this,"Banner Ad","Clicked");
        }
    };
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below looks up ids in activity_main, so the layout must be set before any
        // findViewById call.
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("EditRule"))
                isEdit=getIntent().getExtras().getBoolean("EditRule");
        }
        MobileAds.initialize(this);


        scrol=(ScrollView)findViewById(R.id.scrol);
        check_timestamp=(CheckBox)findViewById(R.id.check_timestamp);
        sendnumber=(EditText)findViewById(R.id.sendnumber);
        Keyword=(EditText)findViewById(R.id.Keyword);
        testrule=(Button)findViewById(R.id.testrule);
        addtag=(TextView)findViewById(R.id.addtag);
        radio_number=(RadioButton)findViewById(R.id.radio_number);
        radio_senderid=(RadioButton)findViewById(R.id.radio_senderid);
        tip1=(TextView)findViewById(R.id.tip1);
        tip2=(TextView)findViewById(R.id.tip2);
        tip3=(TextView)findViewById(R.id.tip3);
        forwardernumber=(EditText) findViewById(R.id.forwardernumber);
        reforwardernumber=(EditText) findViewById(R.id.reforwardernumber);
        extraremarks=(EditText) findViewById(R.id.extraremarks);
        remarksview= findViewById(R.id.remarksview);
        sendnumberview= findViewById(R.id.sendnumberview);
        keywordview= findViewById(R.id.keywordview);
        forwardview= findViewById(R.id.forwardview);
        firststep=(TextView) findViewById(R.id.firststep);
        secondstep=(TextView) findViewById(R.id.secondstep);
        thirdstep=(TextView) findViewById(R.id.thirdstep);
        check_showsenderdetails= (CheckBox) findViewById(R.id.check_showsenderdetails);
        check_extraremarks= (CheckBox) findViewById(R.id.check_extraremarks);
        check_active= (CheckBox) findViewById(R.id.check_active);
        savesender=(Button) findViewById(R.id.savesender);
        savekeyword=(Button) findViewById(R.id.savekeyword);
        saverule=(Button) findViewById(R.id.saversms);
        tag_group=(TagView) findViewById(R.id.tag_group);
        keywordextraview=findViewById(R.id.keywordextraview);
        // The three step tips are read from stored preference strings and rendered as HTML, so
        // their markup shows as formatting.
        tip1.setText(Html.fromHtml(PrefsUtil.with(this).readString(PrefsUtil.Step1Messsage)));
        tip2.setText(Html.fromHtml(PrefsUtil.with(this).readString(PrefsUtil.Step2Messsage)));
        tip3.setText(Html.fromHtml(PrefsUtil.with(this).readString(PrefsUtil.Step3Messsage)));
        // Picking "number" switches the sender field to a digit keyboard and clears it, so text
        // typed under the other mode is not kept.
        radio_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sendnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                    sendnumber.setText("");
                }
            }
        });
        // Picking "sender id" allows free text and also clears the field.
        radio_senderid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sendnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                    sendnumber.setText("");
                }
            }
        });

        // Turns the Keyword text into a deletable green tag. The count check comes first, so with
        // 10 tags the text is not added and stays in the box; an empty box adds nothing but is
        // still cleared.
        addtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag_group.getTags().size()>=10){
                    Toast.makeText(AddRules.this, "You can only add maximum 10 keywords", Toast.LENGTH_SHORT).show();

                }else{
                    if(!Keyword.getText().toString().equals("")){
                    Tag tag = new Tag(Keyword.getText().toString());
                    tag.tagTextSize = 20;
                    tag.layoutColor =getResources().getColor(R.color.green);
                    tag.isDeletable = true;
                    tag_group.addTag(tag);}
                    Keyword.setText("");
                }
            }
        });
        // Rebuilds the tags from the stored comma string. For example, "otp,,bank" splits into
        // "otp", "" and "bank", and the blank piece is skipped, so two tags are made. Tags
        // restored here use a different color from ones added by hand.
        if(isEdit){


                String[] strarray=((RuleModel)getIntent().getExtras().getSerializable("ruleModel")).keyword.split(",");
                L.e("Keyword len: "+strarray.length);
                for(int i=0;i<strarray.length;i++){
                    if( strarray[i].toString().trim().equals("")){
                        continue;
                    }else {
                        Tag tag = new Tag("" + strarray[i].toString());
                        L.e(strarray[i].toString());
                        tag.tagTextSize = 20;
                        tag.layoutColor = getResources().getColor(R.color.navigationBarColorSkipped);
                        tag.isDeletable = true;
                        tag_group.addTag(tag);
                        Keyword.setText("");
                    }
                }


        }
        // Deleting a tag needs confirmation; "Yes" removes it by the position the TagView reports,
        // and "No" leaves the list unchanged.
        tag_group.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final TagView view, Tag tag, final int position) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddRules.this);
                alert.setMessage("\""+tag.text+"\""+" will be delete. Are you sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.remove(position);
                            }
                        })
                        .setNegativeButton("No",null);
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        // The stored flags are ints where 1 means on; any other value leaves the matching checkbox
        // unchecked.
        if(isEdit){
            RuleModel ruleModel=(RuleModel)getIntent().getExtras().getSerializable("ruleModel");

            L.e(ruleModel.toString());

            sendnumber.setText(""+ruleModel.SenderNumber);
            forwardernumber.setText(""+ruleModel.ForwardToNumber);

            if(ruleModel.AddSenderDetail==1){
                check_showsenderdetails.setChecked(true);
            }else{
                check_showsenderdetails.setChecked(false);

            }

            // Visibility is set by hand here because the check_extraremarks listener is attached
            // only after this block, so setChecked does not fire it.
            if(ruleModel.ExtraRemarks==1){
                check_extraremarks.setChecked(true);
                remarksview.setVisibility(View.VISIBLE);
                extraremarks.setText(""+ruleModel.ExtraRemarksMessage);

            }else{
                check_extraremarks.setChecked(false);
                remarksview.setVisibility(View.GONE);

            }
            if(ruleModel.ActiveStatus==1){
                check_active.setChecked(true);
            }else{
                check_active.setChecked(false);

            }
            check_timestamp.setChecked(ruleModel.TimeStampAdded==1);

        }
        // Unchecking hides the remarks box and clears its text, so a hidden remark is saved as
        // empty.
        check_extraremarks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    remarksview.setVisibility(View.VISIBLE);

                }else{
                    remarksview.setVisibility(View.GONE);
                    extraremarks.setText("");

                }
            }
        });
        // Moves from step one to step two: only the keyword section is shown, step two's label
        // turns black and gets its active icon, and the scroll view returns to the top so the new
        // section starts in view.
        savesender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(AddRules.this);
                    firststep.setTextColor(getResources().getColor(R.color.disabletext));
                   secondstep.setTextColor(getResources().getColor(R.color.black));
                   thirdstep.setTextColor((getResources().getColor(R.color.disabletext)));
                  firststep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconincoming, 0, 0);
                  secondstep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconkeywordactive, 0, 0);
                    thirdstep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconfinal, 0, 0);
                    sendnumberview.setVisibility(View.GONE);
                    keywordview.setVisibility(View.VISIBLE);
                    forwardview.setVisibility(View.GONE);
                keywordextraview.setVisibility(View.VISIBLE);
                scrol.scrollTo(0,0);

            }
        });
         // Moves to step three: only the forward section is shown. keywordextraview becomes
         // INVISIBLE rather than GONE, so it keeps its space in the layout.
         savekeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(AddRules.this);
                firststep.setTextColor(getResources().getColor(R.color.disabletext));
                secondstep.setTextColor(getResources().getColor(R.color.disabletext));
                thirdstep.setTextColor((getResources().getColor(R.color.black)));
                firststep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconincoming, 0, 0);
                secondstep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconkeyword, 0, 0);
                thirdstep.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iconfinalactvie, 0, 0);
                sendnumberview.setVisibility(View.GONE);
                keywordview.setVisibility(View.GONE);
                forwardview.setVisibility(View.VISIBLE);
                keywordextraview.setVisibility(View.INVISIBLE);
                scrol.scrollTo(0,0);

            }
        });

        // Validation compares the raw texts: " 123" and "123" count as a mismatch, but once both
        // fields match the saved number is trimmed.
        saverule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(AddRules.this);
                if(forwardernumber.getText().toString().equals("")){
                    Toast.makeText(AddRules.this, "Enter Forwarder Number", Toast.LENGTH_LONG).show();
                }else if(!forwardernumber.getText().toString().equals(reforwardernumber.getText().toString())){
                    Toast.makeText(AddRules.this, "Confirm Forwarder Number does not match", Toast.LENGTH_LONG).show();
                }else {

                    RuleModel ruleModel = new RuleModel();

                    // An empty sender is kept as "", which the conflict dialog shows as "All
                    // Sender".
                    ruleModel.SenderNumber = sendnumber.getText().toString().trim();
                    String stingofcomma="";

                    // Each tag is followed by a comma, so tags "otp" and "bank" give "otp,bank,",
                    // and no tags give "". The edit-mode split above drops the trailing empty
                    // piece.
                    for(int i=0;i<tag_group.getTags().size();i++){
                        stingofcomma = stingofcomma + tag_group.getTags().get(i).text.toString() + ",";
                    }
                    ruleModel.keyword = stingofcomma;

                    ruleModel.ForwardToNumber = forwardernumber.getText().toString().trim();

                    ruleModel.ExtraRemarks = check_extraremarks.isChecked() ? 1 : 0;
                    ruleModel.AddSenderDetail = check_showsenderdetails.isChecked() ? 1 : 0;
                    ruleModel.ExtraRemarksMessage = extraremarks.getText().toString().trim();
                    ruleModel.ActiveStatus = check_active.isChecked() ? 1 : 0;
                    ruleModel.TimeStampAdded=check_timestamp.isChecked() ? 1 : 0;
                    L.e("ruleModel" + ruleModel.toString());

                    // Edits skip the conflict check and overwrite the row matched by the original
                    // RuleId from the intent extra.
                    if (isEdit) {
                        RuleModel oldruleModel = (RuleModel) getIntent().getExtras().getSerializable("ruleModel");


                        ruleModel.RuleId = oldruleModel.RuleId;
                        Database.UpdateRule(ruleModel);
                        Toast.makeText(AddRules.this, "Rule Updated ", Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        // The second call repeats the database scan to get the matching rule,
                        // which opendialog shows; without a match the rule is created and the
                        // screen closes at once.
                        if (isotherruleexist(ruleModel.ForwardToNumber, ruleModel.SenderNumber).ismatch) {
                            RuleModel existingRule = isotherruleexist(ruleModel.ForwardToNumber, ruleModel.SenderNumber);
                            opendialog(existingRule, ruleModel, AddRules.this);
                        } else {
                            Database.CreateRule(ruleModel);
                            Toast.makeText(AddRules.this, "Rule Added", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }
                }
        });
    }
    /**
     * Hides the keyboard only when some view has focus, using the root decor view's window token.
     */
    public static  void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus()!=null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Shows a conflict dialog that can't be dismissed with back or an outside tap, so the user
     * must choose. Cancel only dismisses it and leaves the form open for changes; yes saves
     * finalrulemodel as a new rule anyway and closes the activity. Any exception while building
     * the dialog is printed and nothing is saved.
     */
    public void opendialog(RuleModel existingRule, RuleModel finalrulemodel, Context context) {
try {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_conflict);
    dialog.setCancelable(false);
    // The window fills the screen width, wraps its height, is centered, and dims the screen behind
    // it.
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    dialog.getWindow().setAttributes(params);
    TextView sendernumber1 = (TextView) dialog.findViewById(R.id.sendernumber1);
    TextView Keyword1 = (TextView) dialog.findViewById(R.id.Keyword1);
    TextView forwarder = (TextView) dialog.findViewById(R.id.forwarder);

    TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
    TextView yes = (TextView) dialog.findViewById(R.id.yes);
    // Empty sender and keyword fields mean the existing rule matches any sender or any message, so
    // they are shown as "All Sender" and "All Messages".
    if (existingRule.SenderNumber.equals("")) {
        sendernumber1.setText("All Sender");
    } else {
        sendernumber1.setText(existingRule.SenderNumber);
    }
    if (existingRule.keyword.equals("")) {
        Keyword1.setText("All Messages");
    } else {
        Keyword1.setText("" + existingRule.keyword);
    }
    forwarder.setText("" + existingRule.ForwardToNumber);


    cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });

    yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();
            Database.CreateRule(finalrulemodel);
            Toast.makeText(context, "Rule Added", Toast.LENGTH_LONG).show();
            finish();
        }


    });


    dialog.show();
}catch (Exception e){
    e.printStackTrace();
}
    }

    /**
     * Looks for an active rule that forwards to the same number (both sides trimmed) and catches
     * every message. It matches either a rule with no sender and no keywords, or a rule with the
     * same trimmed sender and no keywords. Rules with keywords never match. The first match is
     * returned with ismatch set; otherwise a new RuleModel with ismatch false is returned, never
     * null.
     */
    public RuleModel isotherruleexist(String forwardnumber,String sendnumber) {
        ArrayList<RuleModel> ruleModels = Database.getKeywordList();
        RuleModel ruleModel = new RuleModel();
        ruleModel.ismatch = false;
        for (int i = 0; i < ruleModels.size(); i++) {
            // Inactive rules (ActiveStatus not 1) are ignored, so an inactive catch-all rule does
            // not block a new one.
            if (ruleModels.get(i).ActiveStatus == 1) {

                L.e(ruleModels.get(i).ForwardToNumber + " ," + forwardnumber);

                if (ruleModels.get(i).ForwardToNumber.trim().equals(forwardnumber.trim())) {
                    // Example: an existing rule forwarding to "555" with empty sender and keyword
                    // matches any new rule to "555", whatever sender the new rule names.
                    if (ruleModels.get(i).SenderNumber.equals("") && ruleModels.get(i).keyword.equals("")) {
                        ruleModels.get(i).ismatch = true;
                        return ruleModels.get(i);
                    } else if (ruleModels.get(i).SenderNumber.trim().equals(sendnumber.trim()) && ruleModels.get(i).keyword.equals("")) {
                        ruleModels.get(i).ismatch = true;
                        return ruleModels.get(i);
                    }
                }

            }
        }
        return ruleModel;
    }
}
