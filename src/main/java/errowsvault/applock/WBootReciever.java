package errowsvault.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Boot completed, or the lock service was destroyed: sets the alarm that starts the lock service.
 */
public class WBootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WMyAppLockService.start(context);
    }
}
