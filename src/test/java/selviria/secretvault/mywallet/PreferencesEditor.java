package selviria.secretvault.mywallet;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/** Sets a switch as the home screen stores it. */
class PreferencesEditor {

    static void put(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
    }
}
