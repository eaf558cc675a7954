package selviria.projectstar.clock.android.app;

import android.content.Context;

import selviria.core.app.SettingsProvider;

/**
 * Whether each app is locked, by package name.
 */
public class ClockSettingsProvider extends SettingsProvider {

    /** The apps the lock can guard. 0, 1 and 6 are locked by default. */
    public static final String[] KEYS = {
            "com.android.settings",
            "com.android.vending",
            "com.whatsapp",
            "com.facebook.katana",
            "com.google.android.gm",
            "com.android.gallery3d",
            "com.google.android.packageinstaller"
    };

    public ClockSettingsProvider(Context context) {
        super(context, KEYS);
    }
}
