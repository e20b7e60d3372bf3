/*
 * Handles incoming SMS broadcasts. Unless the IsBlock preference holds a value other than 0, it
 * joins the message parts, checks payment or the free quota, and matches the text against every
 * stored rule, calling Util.sendSMS for each match. The context field is set in onReceive and read
 * by parceextras and processSMS, so they depend on onReceive running first. Sender numbers and
 * keywords are comma-separated lists, compared case-insensitively as substrings.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.CheckFreeTrail;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import java.util.ArrayList;

public class SMSReceiver extends BroadcastReceiver {
    /**
     * Holds the Context of the broadcast being handled.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {

        if(PrefsUtil.with(context).readInt(PrefsUtil.IsBlock)==0)
        {
            Bundle bundle = intent.getExtras();
            this.context=context;
            if (bundle != null) {
                parceextras(bundle);
            }
        }
    }

    private void parceextras(Bundle bundle) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The pdus extra carries one byte array per part of a long SMS.
        Object[] pdus = (Object[]) bundle.get("pdus");
        String messagereceived="";
        String sendernumber="";
        for (int i = 0; i < pdus.length; i++) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
             // Part bodies are appended in order; the sender kept is that of the last part.
             messagereceived += message.getDisplayMessageBody();
             sendernumber=message.getOriginatingAddress();
        }

        L.i("Orignator---> " +  sendernumber);
        L.i("Mssage----> " +  messagereceived);

        if(Util.checkPaymentisdone(context))
        {
            processSMS(messagereceived,sendernumber);
        }
        else
        {
            // Without payment only a limited number of messages is forwarded
            int count=sharedPref.getInt("smscount",0);
            // For example, with FreeSMSCount 10 and smscount 10, the message is not forwarded and
            // CheckFreeTrail is created instead.
            if(count>=PrefsUtil.with(context).readInt(PrefsUtil.FreeSMSCount))
            {
                new CheckFreeTrail(context);
            }
            else {
                processSMS(messagereceived, sendernumber);
            }
        }
    }


    public void processSMS(String messagereceived, String sendernumber) {

        // Rules are reloaded from the database for every SMS; if the read fails the list is empty
        // and nothing is forwarded.
        ArrayList<RuleModel> RuleList=Database.getKeywordList();
        for(int i=0;i<RuleList.size();i++) {

            if (RuleList.get(i).ActiveStatus == 1) {
                // An empty sender list means the rule applies to every sender.
                if (RuleList.get(i).SenderNumber.equals("")) {
                    if (!RuleList.get(i).keyword.equals("")) {
                        // Every non-blank keyword must occur in the message
                        String[] filterwords = RuleList.get(i).keyword.split(",");
                        boolean matchall=false;
                        // Trace: keywords "otp, bank" and message "Your OTP from Bank" find both
                        // words, leaving matchall true; with "otp,card" the missing card sets it
                        // false and stops the loop. Blank entries are skipped, so a keyword text
                        // of only commas and spaces leaves matchall false and nothing is sent.
                        for (int j = 0; j < filterwords.length; j++) {
                            L.e(filterwords[j].toString().trim().toLowerCase());
                            if (!filterwords[j].toString().trim().equals("")) {
                                if (messagereceived.toLowerCase().contains(filterwords[j].toString().trim().toLowerCase()))
                                    matchall=true;
                                else
                                {
                                    matchall=false;
                                    break;
                                }
                            }
                        }
                        if(matchall) {
                            L.e("MACTH");
                            Util.sendSMS(context, RuleList.get(i), messagereceived, 0, sendernumber);
                        }
                    }
                    else
                    {
                        // With neither sender nor keywords set, every message is forwarded.
                        Util.sendSMS(context,RuleList.get(i),messagereceived,0,sendernumber);
                    }
                }
                else
                {
                    String[] numbers = RuleList.get(i).SenderNumber.split(",");

                    // All entries are checked with no break after a send, so a sender matching two
                    // entries of one rule is forwarded twice.
                    for (int j = 0; j < numbers.length; j++) {
                        // Spaces are removed and case ignored, then the sender need only contain
                        // the entry: entry "12345" matches sender "+91 12345". An empty entry
                        // between commas, as in "123,,456", is contained in every sender.
                        if (sendernumber.replace(" ","").toLowerCase().trim().contains(numbers[j].replace(" ","").toLowerCase().trim())) {
                            if (!RuleList.get(i).keyword.equals("")) {
                                String[] filterwords = RuleList.get(i).keyword.split(",");
                                boolean matchall=false;
                                for (int k = 0; k < filterwords.length; k++) {
                                    if (!filterwords[k].toString().trim().equals("")) {
                                        L.e(filterwords[k].toString().trim().toLowerCase());
                                        if (messagereceived.toLowerCase().contains(filterwords[k].toString().trim().toLowerCase()))
                                            matchall=true;
                                        else
                                        {
                                            matchall=false;
                                            break;
                                        }
                                    }
                                }
                                if(matchall) {
                                    L.e("MACTH");
                                    Util.sendSMS(context, RuleList.get(i), messagereceived, 0, sendernumber);
                                }
                            } else {
                                Util.sendSMS(context, RuleList.get(i), messagereceived, 0, sendernumber);

                            }
                        }
                        else
                        {
                            L.e(" not sent");
                        }
                    }
                }
            }
        }
    }
}
