/*
 * Configures BaseApplication for this app: every gate method answers true, the image downloader is
 * a ClockLoader and settings come from a ClockSettingsProvider. When the base class hands over
 * loaded entries, the table is kept for getEntries and three default keys are set to true.
 * onCreate publishes the instance in a static field.
 */
package selviria.secretvault.mywallet;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.Hashtable;

import selviria.core.app.BaseApplication;
import selviria.core.app.SettingsProvider;
import selviria.projectstar.clock.android.app.ClockLoader;
import selviria.projectstar.clock.android.app.ClockSettingsProvider;

public class MyWalletApplication extends BaseApplication {

    public static int initState = -2;
    static MyWalletApplication instance;
    private static int lastState = -2;
    Hashtable<String, SettingsProvider.Entry> lockedApps;
    boolean initialized = false;
    private boolean enabled = true;

    @Override
    protected void onEntriesLoaded(Hashtable<String, SettingsProvider.Entry> lockedApps) {
        this.lockedApps = lockedApps;
        applyDefaultLocks();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    @Override
    protected BaseImageDownloader createLoader() {
        return new ClockLoader(getApplicationContext());
    }

    @Override
    protected boolean isAllowed() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected boolean isActive() {
        return true;
    }

    @Override
    protected SettingsProvider createSettingsProvider() {
        return new ClockSettingsProvider(this);
    }

    @Override
    protected Hashtable<String, SettingsProvider.Entry> getEntries() {
        // Null until onEntriesLoaded has run.
        return this.lockedApps;
    }

    protected void applyDefaultLocks() {
        // Indexes 1, 0 and 6 require KEYS to hold at least seven entries.
        this.setValue(ClockSettingsProvider.KEYS[1], true);
        this.setValue(ClockSettingsProvider.KEYS[0], true);
        this.setValue(ClockSettingsProvider.KEYS[6], true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so code run inside the base onCreate cannot reach this
        // instance through the static field.
        instance = this;
    }

}
