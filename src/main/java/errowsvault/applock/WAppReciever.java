package errowsvault.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An app was installed, removed or replaced: sets the alarm that starts the lock service.
 */
public class WAppReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WMyAppLockService.start(context);
    }
}
