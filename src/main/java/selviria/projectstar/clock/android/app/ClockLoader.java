package selviria.projectstar.clock.android.app;

import android.content.Context;

/**
 * The app's image downloader: opens http(s):// and assets:// images for the theme and background
 * screens.
 */
public class ClockLoader extends com.c.a.b.d.a_2 {

    public ClockLoader(Context context) {
        super(context);
    }
}
