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

/**
 * Registers runtime broadcast receivers, then opens WOpenAppActivity after one second.
 */
public class WSplashScreenActivity extends Activity {

    Handler handler;
    Runnable launchTask;
    // The application context that the receivers below were registered on
    private static Context receiversContext;

    @Override
    public void onBackPressed() {
        try {
            // Cancels the pending launch so WOpenAppActivity does not open after the user has
            // backed out. Any exception is ignored so the exit still happens.
            handler.removeCallbacks(launchTask);
        } catch (Exception e) {}

        finish();
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the screen on while the splash is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.w_mainsplash_screen);

        // The receivers are registered once on each application context, however often the splash
        // is created.
        if (receiversContext != getApplicationContext()) {
            receiversContext = getApplicationContext();

            // BackGroundService Starter
            WBootReciever br1 = new WBootReciever();
            IntentFilter bf1 = new IntentFilter();
            bf1.addAction("selviria.unstoppable.service");
            bf1.addAction(Intent.ACTION_BOOT_COMPLETED);
            bf1.setPriority(1000);
            // Registered on the application context, so these receivers are tied to the process
            // rather than to this short-lived activity.
            this.getApplicationContext().registerReceiver(br1, bf1);

            // App Install/Uninstall Reciever
            WAppReciever br2 = new WAppReciever();
            IntentFilter bf2 = new IntentFilter();
            bf2.addAction(Intent.ACTION_PACKAGE_ADDED);
            bf2.addAction(Intent.ACTION_PACKAGE_REMOVED);
            bf2.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so without this scheme the filter would not
            // match them.
            bf2.addDataScheme("package");
            this.getApplicationContext().registerReceiver(br2, bf2);

            // WiFi & Bluetooth Receiver
            WifiBluetoothReceiver br3 = new WifiBluetoothReceiver();
            IntentFilter bf3 = new IntentFilter();
            bf3.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            bf3.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            bf3.setPriority(1000);
            this.getApplicationContext().registerReceiver(br3, bf3);

            // SetAlarm Receiver
            AlarmReciever br4 = new AlarmReciever();
            IntentFilter bf4 = new IntentFilter();
            this.getApplicationContext().registerReceiver(br4, bf4);

            // DeviceAdmin SetUp START
            WMyDevicePolicyReceiver br5 = new WMyDevicePolicyReceiver();
            IntentFilter bf5 = new IntentFilter();
            bf5.addAction(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
            bf5.addAction(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
            // Only broadcasters holding BIND_DEVICE_ADMIN can deliver to this receiver.
            this.getApplicationContext().registerReceiver(br5, bf5, "android.permission.BIND_DEVICE_ADMIN", null);
            // DeviceAdmin SetUp END

            AlarmReciever br6 = new AlarmReciever();
            IntentFilter br6Filter = new IntentFilter();
            this.getApplicationContext().registerReceiver(br6, br6Filter);

            // Secret code receiver for outgoing calls
            WMySecretCodeReceiver br7 = new WMySecretCodeReceiver();
            IntentFilter bf7 = new IntentFilter();
            bf7.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            bf7.setPriority(1000);
            this.getApplicationContext().registerReceiver(br7, bf7);
        }

        handler = new Handler();
        launchTask = new Runnable() {
            @Override
            public void run() {
                // Open the app's entry screen
                Intent openIntent = new Intent(WSplashScreenActivity.this, WOpenAppActivity.class);
                startActivity(openIntent);
                finish();
            }
        };

        // Opens the entry screen after 1000 ms, unless back is pressed first.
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
