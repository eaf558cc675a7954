package errowsvault.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperLoader {

    /** Sent by AlarmReciever when it starts the lock service. */
    public static final String BROADCAST_ACTION = "errowsvault.applock.WALLPAPER";

    /** The asset image decoded at the given size, or null if it cannot be read. */
    public static Bitmap loadWallpaper(Context context, String assetPath, int width, int height) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, true);
        } catch (IOException e) {
            return null;
        }
    }
}
