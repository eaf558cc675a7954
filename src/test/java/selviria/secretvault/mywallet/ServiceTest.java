/*
 * Checks the app's background machinery: default lock values in the application, the broadcast
 * receivers that schedule the alarm, the alarm receiver that starts the lock service, and the
 * service's reaction to apps coming to the front. It also covers splash screen recreation, the
 * secret dial code on outgoing calls, and the device admin receiver. Alarms and broadcasts run
 * through Robolectric's shadows, and idle() delivers them on the main looper.
 */
package selviria.secretvault.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import errowsvault.applock.WMyAppLockService;
import selviria.core.app.BaseApplication;
import selviria.projectstar.clock.android.app.ClockSettingsProvider;
import selviria.secretvault.mywallet.receiver.WMyDevicePolicyReceiver;
import selviria.secretvault.mywallet.util.AppSettings;

public class ServiceTest extends AppTest {

    /** The last service the app started since the previous call, or null. */
    private static Intent startedService() {
        // Drains the queue of started services, so later calls see only services started after
        // this one.
        Intent started = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            started = next;
        }
        return started;
    }

    /** Fires the alarm that the app set, as the host does; false when none is set. */
    private static boolean fireAlarm() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Only the earliest scheduled alarm is fired; idle(0) then runs what it posts on the main
        // looper.
        if (alarm != null) {
            alarms.fireAlarm(alarm);
            idle(0);
        }
        return alarm != null;
    }

    private static void broadcast(Intent intent) {
        // idle(0) is needed because the broadcast is delivered on the main looper, not during
        // sendBroadcast.
        app().sendBroadcast(intent);
        idle(0);
    }

    @Test
    public void applicationLocksSettingsStoreAndInstallerByDefault() {
        BaseApplication application = (BaseApplication) app();
        // Both of these system package names are locked with no setup.
        assertTrue(application.getValue("com.android.settings"));
        assertTrue(application.getValue("com.android.vending"));
        assertTrue(application.getValue(ClockSettingsProvider.KEYS[6]));
        assertFalse(application.getValue(ClockSettingsProvider.KEYS[2]));
        application.setValue(ClockSettingsProvider.KEYS[2], true);
        // setValue persists to the settings_provider preferences under the same key.
        assertTrue(app().getSharedPreferences("settings_provider", Context.MODE_PRIVATE).getBoolean(ClockSettingsProvider.KEYS[2], false));
    }

    @Test
    public void receiversSetTheAlarmOnlyWithAppLockOn() {
        // The launcher runs first without setUpUser, so app lock is still off.
        start();
        Intent[] broadcasts = {
                new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent("selviria.unstoppable.service"),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example")),
                new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)};
        for (Intent intent : broadcasts) {
            broadcast(intent);
            // The action is the failure message, so a failing assert names the broadcast.
            assertFalse(intent.getAction(), fireAlarm());
        }
        AppSettings.setAppLockEnabled(app(), true);
        for (Intent intent : broadcasts) {
            broadcast(intent);
            // Once app lock is on, each of the five broadcasts schedules an alarm, and firing it
            // starts the lock service.
            assertTrue(intent.getAction(), fireAlarm());
            assertEquals(WMyAppLockService.class.getName(), startedService().getComponent().getClassName());
        }
    }

    @Test
    public void alarmSetsFlagsAndStartsServiceUnlessAccess() {
        // The alarm receiver is addressed by class, the way the scheduled alarm reaches it.
        broadcast(new Intent(app(), AlarmReciever.class));
        assertNotNull(startedService());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("startApplock", false));
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isAccess", true).commit();
        broadcast(new Intent(app(), AlarmReciever.class));
        // With isAccess set, the receiver starts no service.
        assertNull(startedService());
    }

    @Test
    public void lockedAppComingToFrontOpensLock() {
        setUpUser();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(fireAlarm());
        // The service is built from the intent the alarm started, as the system would start it.
        ServiceController<WMyAppLockService> service = Robolectric.buildService(WMyAppLockService.class, startedService()).create().startCommand(0, 1);
        UsageStatsManager usage = app().getSystemService(UsageStatsManager.class);

        // The timestamp is 1 ms in the past, so the event falls inside the span the service reads.
        shadowOf(usage).addEvent("com.example.notes", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
        // A package the user has not locked brings up no lock.
        assertNull(lastStarted());

        shadowOf(usage).addEvent("com.android.settings", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
        // A locked package brings up the lock screen within one second.
        assertEquals(WOpenAppActivity.class.getName(), lastStarted().getComponent().getClassName());

        // Frozen, the lock stays away.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isFrozen", true).commit();
        shadowOf(usage).addEvent("com.example.notes", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // A locked package comes to the front while isFrozen is true, and no lock must follow.
        shadowOf(usage).addEvent("com.android.vending", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(2000);
        assertNull(lastStarted());

        // App lock off, the lock stays away.
        AppSettings.setAppLockEnabled(app(), false);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isFrozen", false).commit();
        shadowOf(usage).addEvent("com.android.settings", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(1000);
        // App lock off silences the service even for a locked package.
        assertNull(lastStarted());

        // Destroyed, the service is started again through the manifest's receiver and the alarm.
        AppSettings.setAppLockEnabled(app(), true);
        service.destroy();
        idle(0);
        // Destroying the service with app lock on must schedule the alarm again.
        assertTrue(fireAlarm());
        assertNotNull(startedService());
    }

    @Test
    public void splashCreatedAgainOpensLockOnceAddsNoReceiversAndLeavesNothingRunning() {
        ActivityController<WSplashScreenActivity> splash = Robolectric.buildActivity(WSplashScreenActivity.class).setup();
        // Counted after the first creation, so recreate() must unregister what it registered.
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        splash.recreate();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
        idle(1000);
        // The first started screen must be the lock, and the following lastStarted() must find no
        // second one.
        assertEquals(WOpenAppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(lastStarted());
        splash.pause().stop().destroy();
        idle(0);
        // Zero means no task is left queued on the main looper after the splash is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void secretCodeCallOpensAppAndOtherNumbersGoThrough() {
        start();
        // The secret code is stored as the home screen would store it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("secret_code", "*1234#").commit();
        final String[] dialled = new String[1];
        BroadcastReceiver result = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Captures the number left by the app's receiver, which runs before this final
                // receiver.
                dialled[0] = getResultData();
            }
        };
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, result, null, Activity.RESULT_OK, "5551234", null);
        idle(0);
        // An ordinary number reaches the end unchanged and opens nothing.
        assertEquals("5551234", dialled[0]);
        assertNull(lastStarted());

        app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, result, null, Activity.RESULT_OK, "*1234#", null);
        idle(0);
        // The secret code's result data is cleared to null, so no call is placed, and the splash
        // screen opens instead.
        assertNull(dialled[0]);
        assertEquals(WSplashScreenActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void deviceAdminSaysWhenTurnedOnAndWarnsBeforeOff() {
        // Enabled and disable-requested are sent straight to the receiver class, as the system
        // would send them.
        broadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setClass(app(), WMyDevicePolicyReceiver.class));
        assertEquals("Device admin turned on", ShadowToast.getTextOfLatestToast());
        final Bundle[] extras = new Bundle[1];
        app().sendOrderedBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED).setClass(app(), WMyDevicePolicyReceiver.class),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Passing true makes getResultExtras create an empty Bundle when the app
                        // set none.
                        extras[0] = getResultExtras(true);
                    }
                }, null, Activity.RESULT_OK, null, null);
        idle(0);
        // The warning is read from the extras key the system shows before turning device admin
        // off.
        assertEquals("If you turn device admin off, the app can be uninstalled.",
                extras[0].getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING).toString());
    }
}
