/*
 * On any broadcast it receives, turns the app lock on and clears the frozen flag in the default
 * preferences, then, unless isAccess is set, starts WMyAppLockService and sends WallpaperLoader's
 * broadcast.
 */
package selviria.secretvault.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import errowsvault.applock.WMyAppLockService;
import errowsvault.applock.WallpaperLoader;

public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("startApplock", true);
        edit.putBoolean("isFrozen", false);
        edit.commit();
        // A missing isAccess key reads as false, so the service starts by default.
        if (!sp.getBoolean("isAccess", false)) {
            Intent serviceIntent = new Intent(context, WMyAppLockService.class);
            context.startService(serviceIntent);
            context.sendBroadcast(new Intent(WallpaperLoader.BROADCAST_ACTION));
        }
    }
}
