package selviria.secretvault.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import errowsvault.applock.WMyAppLockService;

/**
 * Wi-Fi or Bluetooth state changed: sets the alarm that starts the lock service.
 */
public class WifiBluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WMyAppLockService.start(context);
    }
}
