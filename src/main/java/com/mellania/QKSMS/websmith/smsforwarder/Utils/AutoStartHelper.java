/*
 * Each public autoStart method pairs one brand with a fixed package and activity name and passes
 * them to open, which tries that explicit component first. getAutoStartPermission only reports
 * whether the device's brand is in BRANDS; it opens nothing, so callers choose which autoStart
 * method to call.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the vendor's auto-start or battery settings screen. Where that screen is not installed,
 * the app's own settings page opens instead.
 */
public class AutoStartHelper {

    /**
     * Lower-case entries, matched against the lower-cased Build.BRAND; keep them in step with the
     * autoStart methods below.
     */
    private static final List<String> BRANDS = Arrays.asList("asus", "xiaomi", "letv", "honor", "oppo", "vivo", "oneplus", "nokia", "samsung", "huawei");

    public static void autoStartAsus(Context context) {
        open(context, "com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity");
    }

    public static void autoStartXiaomi(Context context) {
        open(context, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    public static void autoStartLetv(Context context) {
        open(context, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
    }

    public static void autoStartHonor(Context context) {
        // Honor devices are sent to the same com.huawei.systemmanager package as Huawei, but to a
        // different activity.
        open(context, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }

    public static void autoStartOppo(Context context) {
        open(context, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    }

    public static void autoStartVivo(Context context) {
        open(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
    }

    public static void autoStartOnePlus(Context context) {
        open(context, "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
    }

    public static void autoStartNokia(Context context) {
        open(context, "com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity");
    }

    public static void autoStartSamsung(Context context) {
        open(context, "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }

    public static void autoStartHuawei(Context context) {
        open(context, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    /**
     * True when the lower-cased brand is one of the brands above.
     */
    public static boolean getAutoStartPermission(Context context) {
        // For example a BRAND of "Xiaomi" becomes "xiaomi" and matches, while "Google" does not;
        // only exact matches count.
        return BRANDS.contains(Build.BRAND.toLowerCase());
    }

    private static void open(Context context, String packageName, String activityName) {
        Intent intent = new Intent().setComponent(new ComponentName(packageName, activityName));
        // resolveActivity returns null when no installed activity matches the explicit component,
        // as on another vendor's build.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets this start from a non-Activity context such as the application, which
        // startActivity otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
