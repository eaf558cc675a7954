package selviria.secretvault.mywallet.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Device admin, which the user turns on in the system's list so that the app cannot be removed
 * unnoticed.
 */
public class WMyDevicePolicyReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        Toast.makeText(context, "Device admin turned on", Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return "If you turn device admin off, the app can be uninstalled.";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Toast.makeText(context, "Device admin turned off", Toast.LENGTH_SHORT).show();
    }
}
