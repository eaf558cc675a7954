package selviria.secretvault.mywallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import selviria.secretvault.mywallet.util.AppSettings;

/**
 * An outgoing call to the secret dial code is cancelled and the app opens; any other number goes
 * through.
 */
public class WMySecretCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = getResultData();
        if (number != null && number.equals(AppSettings.getSecretCode(context))) {
            setResultData(null);
            context.startActivity(new Intent(context, WSplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
