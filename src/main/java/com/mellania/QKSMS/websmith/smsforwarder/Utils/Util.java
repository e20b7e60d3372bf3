/*
 * Static helpers for the forwarder, centred on sendSMS, which builds the forwarded text from a
 * rule's flags and sends it one of two ways. It either goes through Gmail with MakeRequest after
 * permission and Play services checks, or through SmsManager to each comma-separated number. After
 * a send it bumps counters in default shared preferences, broadcasts "NewRequest", and on every
 * fifth forward of a kind constructs CheckValidty and UploadSMSCount. The static preferences and
 * mCredential fields are reassigned on each call instead of being set up once, and dateFormat is
 * shared by every getDateTime call.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Reciver.MakeRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;

public class Util {

    /**
     * Rebuilt on every email forward in sendSMS, so it holds the account chosen by the latest
     * call.
     */
    public static GoogleAccountCredential mCredential;
    /**
     * sendSMS and checkPaymentisdone each reassign this from their context before reading it.
     */
    public static SharedPreferences preferences;
    /**
     * Day-month-year then 24-hour time to the second, in the default locale; getDateTime uses it
     * for the forwarded-time line.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * The single OAuth scope given to usingOAuth2 for email forwarding.
     */
    public static final String[] SCOPE = new String[]{"https://www.googleapis.com/auth/gmail.compose"};

    // generate android id for device
    public static String getAndroidId(Context mContext) {
        String android_id = "";
        // If reading ANDROID_ID throws, the fallback is the app name, "_" and a random UUID, which
        // differs on every failing call.
        try {
            android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            android_id = mContext.getResources().getString(R.string.app_name) + "_" + UUID.randomUUID().toString();
        }
        return android_id;
    }

    // generate 16 char UUID
    public static String getUUID() throws Exception {
        // A UUID's string is 36 characters; removing the four dashes leaves 32 hex digits, which
        // are upper-cased and cut to the first 16, all from 0-9 and A-F.
        return UUID.randomUUID()
                .toString().replaceAll("-", "")
                .toUpperCase().substring(0, 16);
    }

    // validate email address
    public static boolean isValidEmail(String mail) {
        if (mail == null)
            return false;
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(mail);
        if (matcher != null)
            return matcher.matches();
        else
            return false;
    }

    // return current date time
    public static String getDateTime() {
        Date date = new Date();
        return "" + dateFormat.format(date);
    }

    // forward sms message here
    public static void sendSMS(Context context, RuleModel rule, String message, long time, String mobileNumber) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int requestid = (int) SystemClock.uptimeMillis();
        // For sender X and message "hi", with both rule flags set to 1, the text is "Message From
        // : X", "hi", the remarks, then "Forwarded Time: " plus getDateTime(), each on its own
        // line. Any flag value other than 1 leaves that line out.
        String finalMessage = "Message From : " + mobileNumber + "\n" + message;
        // if in rule set extra remarks , include that message also
        finalMessage = rule.ExtraRemarks == 1 ? finalMessage + "\n" + rule.ExtraRemarksMessage : finalMessage;

        // if in rule set include time , include that also
        finalMessage = rule.TimeStampAdded == 1 ? finalMessage + "\n" + "Forwarded Time: " + getDateTime() : finalMessage;

        L.v("sendSMS :" + rule.SenderNumber + " message : " + finalMessage + " requestid :" + requestid);
        // if forward to email
        if (rule.isEmail == 1) {
                // get permission detail
                if (Util.hasPermisonEmail(context)) {
                    // check google play service are available
                    if (!isGooglePlayServicesAvailable(context)) {
                        // inform user to update google play service
                        acquireGooglePlayServices(context);
                    } else {
                        // initialize google account for email forward
                        mCredential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(SCOPE))
                                .setBackOff(new ExponentialBackOff());
                        // The account name comes from the DefaultEmail preference, and the same
                        // value is also handed to MakeRequest.
                        mCredential.setSelectedAccountName(PrefsUtil.with(context).readString(PrefsUtil.DefaultEmail));
                        // email forward method calling from here
                        new MakeRequest(context, mCredential, PrefsUtil.with(context).readString(PrefsUtil.DefaultEmail), rule.ForwardToNumber, rule.Subject, finalMessage)
                                .execute();
                        // if payment is not done than update message forward
                        if (!checkPaymentisdone(context)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("smscount", preferences.getInt("smscount", 0) + 1);
                            editor.apply();
                            editor.commit();
                        }
                        // update message forward count for validation check
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("validityEmailcount", preferences.getInt("validityEmailcount", 0) + 1);
                        editor.apply();
                        editor.commit();
                        context.sendBroadcast(new Intent("NewRequest"));
                        // call chenck validity method for every 5 message forward
                        if (preferences.getInt("validityEmailcount", 0) % 5 == 0) {
                            new CheckValidty(context);
                            new UploadSMSCount(context);
                        }
                    }
                }

        } else {
            // forward sms to other number
            if (hasPermison(context)) {
                // broadcast reciver for getting message SENT
                Intent sentIntent = new Intent("com.websmith.smsforwarder.Utils.Util.SentReciver.SMS_SENT");
                // Both intents are pinned to this package with setPackage, so only a receiver in
                // this app gets them.
                sentIntent.setPackage(context.getPackageName());
                sentIntent.putExtra("requestid", requestid);
                sentIntent.putExtra("message", "" + finalMessage);
                // The requestid is the request code, so each forward has its own PendingIntent and
                // keeps its own requestid and message.
                PendingIntent sentPI = PendingIntent.getBroadcast(context, requestid, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // broadcast reciver for getting message DELIVERED
                Intent deliveryIntent = new Intent("com.websmith.smsforwarder.Utils.Util.SentReciver.SMS_DELIVERED");
                deliveryIntent.setPackage(context.getPackageName());
                // requestid goes onto the delivery intent as a String but onto the sent intent as
                // an int, so a receiver must read each with the matching getter.
                deliveryIntent.putExtra("requestid", "" + requestid);
                deliveryIntent.putExtra("message", "" + finalMessage);
                // This uses the same request code as sentPI but a different action, so the two
                // PendingIntents stay distinct.
                PendingIntent deliverPI = PendingIntent.getBroadcast(context, requestid, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text too long for one SMS. Every part shares the same two
                // PendingIntents, so one forward can fire several callbacks carrying the same
                // requestid.
                ArrayList<String> parts = smsManager.divideMessage(finalMessage);
                int numParts = parts.size();

                ArrayList<PendingIntent> sentPendingIntents = new ArrayList<>();
                ArrayList<PendingIntent> deliverPendingIntents = new ArrayList<>();

                for (int j = 0; j < numParts; j++) {
                    sentPendingIntents.add(sentPI);
                    deliverPendingIntents.add(deliverPI);
                }

                try {
                    // check rule is set for multiple forwarding number
                    String[] number = rule.ForwardToNumber.split(",");
                    for (int i = 0; i < number.length; i++) {
                        if (!number[i].trim().equals("")) {
                            // send message to each mobile number from here
                            smsManager.sendMultipartTextMessage(number[i].trim(), null, parts, sentPendingIntents, deliverPendingIntents);
                        }
                    }
                    // increament message count if payment is not done
                    if (!checkPaymentisdone(context)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("smscount", preferences.getInt("smscount", 0) + 1);
                        editor.apply();
                        editor.commit();
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("validitysmscount", preferences.getInt("validitysmscount", 0) + 1);
                    editor.apply();
                    editor.commit();
                    context.sendBroadcast(new Intent("NewRequest"));
                    // The SMS counter has its own multiple-of-5 trigger, separate from the email
                    // counter's.
                    if (preferences.getInt("validitysmscount", 0) % 5 == 0) {
                        new CheckValidty(context);
                        new UploadSMSCount(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * RECEIVE_SMS, READ_SMS and SEND_SMS must all be granted; the first one missing makes the
     * result false.
     */
    public static boolean hasPermison(Context context) {
        if (ContextCompat.checkSelfPermission(context, RECEIVE_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, READ_SMS) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                if (ContextCompat.checkSelfPermission(context, SEND_SMS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * The email route needs GET_ACCOUNTS as well as the same three SMS permissions.
     */
    public static boolean hasPermisonEmail(Context context) {
        if (ContextCompat.checkSelfPermission(context, GET_ACCOUNTS) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, RECEIVE_SMS) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                if (ContextCompat.checkSelfPermission(context, READ_SMS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    if (ContextCompat.checkSelfPermission(context, SEND_SMS) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Either the "inapp" or "manualinapp" flag counts as paid; both default to false.
     */
    public static boolean checkPaymentisdone(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean("inapp", false)) {
            return true;
        } else if (preferences.getBoolean("manualinapp", false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     */
    private static boolean isGooglePlayServicesAvailable(Context context) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as available, so statuses such as an update being required give
        // false.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private static void acquireGooglePlayServices(Context context) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Statuses the user cannot resolve show nothing, and sendSMS then returns without sending.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode, context);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    public static void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode, Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The context is cast to Activity because the dialog needs one; 1002 is passed as the
        // request code.
        Dialog dialog = apiAvailability.getErrorDialog(
                (Activity) context,
                connectionStatusCode,
                1002);
        dialog.show();
    }

}
