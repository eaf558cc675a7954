package selviria.projectstar.clock.android.app;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader: opens http(s):// and assets:// images for the theme and background
 * screens.
 */
public class ClockLoader extends BaseImageDownloader {

    public ClockLoader(Context context) {
        super(context);
    }
}
