package selviria.core.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.Hashtable;

/**
 * On create, when all six capability checks pass, loads the settings provider's entries, hands
 * them to the subclass, and sets up the image loader with the subclass's downloader.
 */
public abstract class BaseApplication extends Application {

    private SettingsProvider settingsProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        if (isEnabled() && isReady() && isSupported() && isAllowed() && isAvailable() && isActive()) {
            settingsProvider = createSettingsProvider();
            onEntriesLoaded(settingsProvider.load());
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(createLoader()).build());
        }
    }

    /** Changes and stores the entry of key. */
    public void setValue(String key, boolean on) {
        SettingsProvider.Entry entry = new SettingsProvider.Entry(key, on);
        getEntries().put(key, entry);
        settingsProvider.save(entry);
    }

    /** Whether the entry of key is on. */
    public boolean getValue(String key) {
        SettingsProvider.Entry entry = getEntries() == null ? null : getEntries().get(key);
        return entry != null && entry.enabled;
    }

    protected abstract void onEntriesLoaded(Hashtable<String, SettingsProvider.Entry> entries);

    protected abstract Hashtable<String, SettingsProvider.Entry> getEntries();

    protected abstract SettingsProvider createSettingsProvider();

    protected abstract BaseImageDownloader createLoader();

    public abstract boolean isEnabled();

    protected abstract boolean isReady();

    protected abstract boolean isSupported();

    protected abstract boolean isAllowed();

    public abstract boolean isAvailable();

    protected abstract boolean isActive();
}
