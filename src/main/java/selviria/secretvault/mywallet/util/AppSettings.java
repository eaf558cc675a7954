/*
 * Static reads and writes over the default SharedPreferences, fetched afresh on each call. Writes
 * use apply, so a new value is visible at once in memory and saved to disk in the background.
 * Several methods are aliases over one key, such as isIntroDone, getEmail, isFlipModeEnabled,
 * isFlipToOpenEnabled and getSelectedTheme. The lock service reads "app_lock" through
 * isAppLockEnabled and reads other switches from the same file directly. The helpers at the end
 * pick a maker-specific auto-start screen and fall back to the app's system details screen.
 */
package selviria.secretvault.mywallet.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * The app's settings, all kept in the default SharedPreferences. The keys of the switches are
 * also those of res/xml/home.xml.
 */
public class AppSettings {

    private static SharedPreferences prefs(Context context) {
        // Every key here lives in this one file, which preference screens that use the default
        // file share.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isIntroShown(Context context) {
        // False until setIntroShown(true) has run.
        return prefs(context).getBoolean("intro_shown", false);
    }

    /**
     * Reads the same key as isIntroShown.
     */
    public static boolean isIntroDone(Context context) {
        return isIntroShown(context);
    }

    public static void setIntroShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("intro_shown", shown).apply();
    }

    /** Null until a question is chosen. */
    public static String getSecurityQuestion(Context context) {
        return prefs(context).getString("security_question", null);
    }

    public static String getSecurityAnswer(Context context) {
        return prefs(context).getString("security_answer", "");
    }

    public static void setSecurityQuestion(Context context, String question, String answer) {
        // Written in one edit, so the question and its answer are saved together.
        prefs(context).edit().putString("security_question", question).putString("security_answer", answer).apply();
    }

    /** "" when none is set. */
    public static String getRecoveryEmail(Context context) {
        return prefs(context).getString("recovery_email", "");
    }

    /**
     * Reads the same key as getRecoveryEmail.
     */
    public static String getEmail(Context context) {
        return getRecoveryEmail(context);
    }

    public static void setRecoveryEmail(Context context, String email) {
        prefs(context).edit().putString("recovery_email", email).apply();
    }

    public static boolean isSafeCodeSet(Context context) {
        // Only the small wheel's key is tested; savePasscode writes all three in one edit, so one
        // implies the others.
        return prefs(context).contains("small_wheel_code");
    }

    /** Each code is a wheel's notch in degrees: 0, ±36, ±72, ±108, ±144 or 180. */
    public static void savePasscode(Context context, int small, int medium, int big) {
        // One editor for all three codes, so they are saved together.
        prefs(context).edit().putInt("small_wheel_code", small).putInt("medium_wheel_code", medium)
                .putInt("big_wheel_code", big).apply();
    }

    public static int getSmallWheelCode(Context context) {
        // 0 also means "not turned", so a missing code and a zero code read alike; isSafeCodeSet
        // tells them apart.
        return prefs(context).getInt("small_wheel_code", 0);
    }

    public static int getMediumWheelCode(Context context) {
        return prefs(context).getInt("medium_wheel_code", 0);
    }

    public static int getBigWheelCode(Context context) {
        return prefs(context).getInt("big_wheel_code", 0);
    }

    public static boolean isAppLockEnabled(Context context) {
        // Off until set; the lock service checks this both before setting its alarm and before
        // opening the lock screen.
        return prefs(context).getBoolean("app_lock", false);
    }

    public static void setAppLockEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("app_lock", enabled).apply();
    }

    public static boolean isFlipEnabled(Context context) {
        // The three flip methods all read this one key.
        return prefs(context).getBoolean("flip_to_open", false);
    }

    public static boolean isFlipModeEnabled(Context context) {
        return isFlipEnabled(context);
    }

    public static boolean isFlipToOpenEnabled(Context context) {
        return isFlipEnabled(context);
    }

    public static boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean("fingerprint", false);
    }

    public static boolean isIntruderSelfieEnabled(Context context) {
        return prefs(context).getBoolean("intruder_selfie", false);
    }

    public static int getIntruderCount(Context context) {
        // Zero until setIntruderCount stores a value.
        return prefs(context).getInt("intruder_count", 0);
    }

    public static void setIntruderCount(Context context, int count) {
        prefs(context).edit().putInt("intruder_count", count).apply();
    }

    /** The index of the theme's art: bgN, wheel_*_N and ResetHelper's arrays. */
    public static int getThemeIndex(Context context) {
        return prefs(context).getInt("theme_index", 0);
    }

    /**
     * Reads the same key as getThemeIndex.
     */
    public static int getSelectedTheme(Context context) {
        return getThemeIndex(context);
    }

    public static void setSelectedTheme(Context context, int index) {
        prefs(context).edit().putInt("theme_index", index).apply();
    }

    /** The number that, dialled, opens the app; "" when none is set. */
    public static String getSecretCode(Context context) {
        return prefs(context).getString("secret_code", "");
    }

    // The phone maker's auto-start screen, or null where the maker has none
    private static String autostartScreen() {
        // Lower-cased with the root locale, so "Xiaomi" or "HUAWEI" match whatever the device
        // language; each value is "package/activity" as ComponentName.unflattenFromString expects.
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "xiaomi":
                return "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity";
            case "oppo":
                return "com.coloros.safecenter/com.coloros.safecenter.permission.startup.StartupAppListActivity";
            case "vivo":
                return "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            case "letv":
                return "com.letv.android.letvsafe/com.letv.android.letvsafe.AutobootManageActivity";
            case "honor":
            // Both brands share one screen.
            case "huawei":
                return "com.huawei.systemmanager/com.huawei.systemmanager.optimize.process.ProtectActivity";
            default:
                return null;
        }
    }

    /** Whether the intro shows its auto-start slide: only where the maker has such a screen. */
    public static boolean isOptionalSlideEnabled() {
        // Depends only on the build's manufacturer, so it needs no Context.
        return autostartScreen() != null;
    }

    /** Opens the maker's auto-start screen, else this app's details screen, in a new task. */
    public static void openAutostartSettings(Context context) {
        // Built first because it serves both as the default and as the fallback.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String screen = autostartScreen();
        try {
            // NEW_TASK lets a Context that is not an activity start these screens.
            context.startActivity(screen == null ? details : new Intent()
                    .setComponent(ComponentName.unflattenFromString(screen)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When the maker's screen is not on the device, the app's details screen opens
            // instead.
            context.startActivity(details);
        }
    }
}
