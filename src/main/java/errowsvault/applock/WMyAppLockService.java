/*
 * Polls the usage-stats event log once a second on a main-thread handler and acts only when the
 * front package changes. lastCheck carries the end of one query window to the start of the next,
 * so no event is read twice. foregroundPackage remembers the last package seen, so the lock screen
 * opens once per switch rather than every second. The static start method is what the receivers
 * call; onStartCommand (re)starts the loop and onDestroy stops it.
 */
package errowsvault.applock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import selviria.core.app.BaseApplication;
import selviria.secretvault.mywallet.AlarmReciever;
import selviria.secretvault.mywallet.WOpenAppActivity;
import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Checks every second which app came to the front and, when it is one whose lock entry is on,
 * opens the lock screen over it. Started by AlarmReciever; when it is destroyed, WBootReciever sets
 * the alarm again.
 */
public class WMyAppLockService extends Service {

    private final Handler handler = new Handler();
    private String foregroundPackage;
    /**
     * Starts a minute in the past so the first query also catches the app that came to the front
     * just before the service started.
     */
    private long lastCheck = System.currentTimeMillis() - 60000;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Reschedules itself, so a single post keeps the loop running until removeCallbacks.
            handler.postDelayed(this, 1000);
        }
    };

    /** When app lock is on, sets the alarm whose AlarmReciever starts the service; the receivers share this. */
    public static void start(Context context) {
        if (AppSettings.isAppLockEnabled(context)) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated calls
            // replace the alarm instead of adding another; the alarm time is now, so it fires at
            // once.
            PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReciever.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarm);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start commands from running two loops side by side.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void checkForeground() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long now = System.currentTimeMillis();
        UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(lastCheck, now);
        lastCheck = now;
        String frontPackage = null;
        UsageEvents.Event event = new UsageEvents.Event();
        // Keeps the last foreground event in the window, e.g. A then B gives B; queryEvents may
        // return null, which counts as no events.
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                frontPackage = event.getPackageName();
            }
        }
        // No foreground event, or the same app still in front: nothing to do.
        if (frontPackage == null || frontPackage.equals(foregroundPackage)) {
            return;
        }
        // Recorded even when the app is not locked, so coming back to a locked app later counts as
        // a change again.
        foregroundPackage = frontPackage;
        // All four must hold: app lock on, the "startApplock" switch on, "isFrozen" off, and the
        // package's entry on; getValue gives false for a package with no entry.
        if (AppSettings.isAppLockEnabled(this) && prefs.getBoolean("startApplock", false)
                && !prefs.getBoolean("isFrozen", false) && ((BaseApplication) getApplication()).getValue(frontPackage)) {
            // NEW_TASK is required to start an activity from a service.
            startActivity(new Intent(this, WOpenAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loop so no check runs on a destroyed service.
        handler.removeCallbacks(checkTask);
        sendBroadcast(new Intent("selviria.unstoppable.service"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
