/*
 * Shows a splash layout for one second, then opens WOpenAppActivity and closes itself. On the
 * first creation for a given application context, it registers seven broadcast receivers on that
 * context, so they outlive this activity. The launch is a Runnable posted to a Handler. Back and
 * onDestroy both remove it, so a closed splash does not open the next screen, and back also ends
 * the process.
 */
package selviria.secretvault.mywallet;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import selviria.secretvault.mywallet.receiver.WMyDevicePolicyReceiver;

import errowsvault.applock.WAppReciever;
import errowsvault.applock.WBootReciever;

public class WSplashScreenActivity extends Activity {

    /**
     * The handler and task are held in fields so that onBackPressed and onDestroy can remove the
     * same pending post.
     */
    Handler handler;
    Runnable launchTask;
    // The application context that the receivers below were registered on
    private static Context receiversContext;

    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(launchTask);
        } catch (Exception e) {}

        finish();
        // Ends the whole process, not only this activity.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display on while the splash shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.w_mainsplash_screen);

        // The receivers are registered once on each application context, however often the splash
        // is created.
        if (receiversContext != getApplicationContext()) {
            receiversContext = getApplicationContext();

            // BackGroundService Starter
            WBootReciever bootReceiver = new WBootReciever();
            IntentFilter bootFilter = new IntentFilter();
            bootFilter.addAction("selviria.unstoppable.service");
            bootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            // High priority places this receiver ahead of lower-priority ones when the broadcast
            // is ordered.
            bootFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            this.getApplicationContext().registerReceiver(bootReceiver, bootFilter);

            // App Install/Uninstall Reciever
            WAppReciever appReceiver = new WAppReciever();
            IntentFilter appFilter = new IntentFilter();
            appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter needs the "package" scheme to
            // match them.
            appFilter.addDataScheme("package");
            this.getApplicationContext().registerReceiver(appReceiver, appFilter);

            // WiFi & Bluetooth Receiver
            WifiBluetoothReceiver wifiBluetoothReceiver = new WifiBluetoothReceiver();
            IntentFilter wifiBluetoothFilter = new IntentFilter();
            wifiBluetoothFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiBluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            wifiBluetoothFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            this.getApplicationContext().registerReceiver(wifiBluetoothReceiver, wifiBluetoothFilter);

            // SetAlarm Receiver
            AlarmReciever alarmReceiver = new AlarmReciever();
            IntentFilter alarmFilter = new IntentFilter();
            this.getApplicationContext().registerReceiver(alarmReceiver, alarmFilter);

            // DeviceAdmin SetUp START
            WMyDevicePolicyReceiver devicePolicyReceiver = new WMyDevicePolicyReceiver();
            IntentFilter devicePolicyFilter = new IntentFilter();
            devicePolicyFilter.addAction(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
            devicePolicyFilter.addAction(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
            // The permission argument limits delivery to senders holding BIND_DEVICE_ADMIN; the
            // null scheduler keeps onReceive on the main thread.
            this.getApplicationContext().registerReceiver(devicePolicyReceiver, devicePolicyFilter, "android.permission.BIND_DEVICE_ADMIN", null);
            // DeviceAdmin SetUp END

            AlarmReciever secondAlarmReceiver = new AlarmReciever();
            IntentFilter secondAlarmFilter = new IntentFilter();
            this.getApplicationContext().registerReceiver(secondAlarmReceiver, secondAlarmFilter);

            // Secret code receiver for outgoing calls
            WMySecretCodeReceiver secretCodeReceiver = new WMySecretCodeReceiver();
            IntentFilter secretCodeFilter = new IntentFilter();
            secretCodeFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            secretCodeFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            // Outgoing-call broadcasts are ordered, so the high priority puts this receiver early
            // in the chain.
            this.getApplicationContext().registerReceiver(secretCodeReceiver, secretCodeFilter);
        }

        handler = new Handler();
        launchTask = new Runnable() {
            @Override
            public void run() {
                // Open the app's entry screen
                Intent openIntent = new Intent(WSplashScreenActivity.this, WOpenAppActivity.class);
                startActivity(openIntent);
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        };

        // The task runs after 1000 ms on the main thread, through the Handler created on it.
        handler.postDelayed(launchTask, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash destroyed before its launch, as on rotation, leaves the launch to the new one.
        handler.removeCallbacks(launchTask);
    }
}
