/*
 * Wraps one private preferences file named Ws behind a lazily created shared instance, with typed
 * write and read helpers keyed by the public string constants. Writes go through apply, so they
 * show in memory at once and reach disk later. Reads fall back to defaults, and two keys have
 * their own defaults.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {



    private static PrefsUtil prefsUtil;
    private static SharedPreferences sharedPreferences;

    public static String  InboxFeature = "InboxFeature";
    public static String  AppVersion = "AppVersion";
    public static String  OptionalUpdate = "OptionalUpdate";
    public static String  FreeSMSCount = "FreeSMSCount";
    public static String  Price = "Price";
    public static String  SupportEmail = "SupportEmail";



    public static String  LoginUserName = "LoginUserName";
    public static String  LoginUserEmail = "LoginUserEmail";
    public static String  DefaultEmail = "DefaultEmail";
    public static String  FreeTrailOver = "FreeTrailOver";
    public static String  IsBlock = "IsBlock";
    public static String  PaymentMessage = "PaymentMessage";
    public static String  Step1Messsage = "Step1Messsage";
    public static String  Step2Messsage = "Step2Messsage";
    public static String  Step3Messsage = "Step3Messsage";
    public static String  Term_Condition = "Term_Condition";
    public static String  ShowYouTubeHelp = "ShowYouTubeHelp";
    public static String  YouTubeUrl = "YouTubeUrl";
    public static String  isLoginUser = "isLoginUser";
    public static String  tipsnotshow = "tipsnotshow";
    public static String  dontshowcheckbox = "dontshowcheckbox";

    private PrefsUtil(Context context) {
        if (sharedPreferences == null) {
            // The application context is used instead of the caller's context, so an activity
            // passed to with is not held by the static field.
            sharedPreferences = context.getApplicationContext().getSharedPreferences("Ws", Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call's context matters; later calls return the same instance whatever context
     * they pass.
     */
    public static PrefsUtil with(Context context) {
        if(prefsUtil == null){
            prefsUtil = new PrefsUtil(context);
        }
        return prefsUtil;
    }

    public void write(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void write(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void write(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }


    public int readInt(String key) {

        // FreeSMSCount defaults to 30 when unset, while every other int key defaults to 0.
        if(key.equals(PrefsUtil.FreeSMSCount)){
            return sharedPreferences.getInt(key, 30);
        }
        return sharedPreferences.getInt(key, 0);
    }

    public String readString(String key) {
        // SupportEmail falls back to a built-in address when unset, and other keys fall back to an
        // empty string.
        if(key.equals(PrefsUtil.SupportEmail)){
            return sharedPreferences.getString(key, "support@mail.example");
        }
        return sharedPreferences.getString(key, "");
    }

    public boolean readBoolean(String key) {

        return sharedPreferences.getBoolean(key,false);
    }
}
