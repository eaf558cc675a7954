package selviria.secretvault.mywallet;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The home screen after an unlock: the app's screens and its switches, from res/xml/home.xml.
 */
public class WHomeActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.home);
    }
}
