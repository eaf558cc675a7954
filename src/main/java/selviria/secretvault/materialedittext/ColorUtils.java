/*
 * Classifies a packed color as light or dark against a fixed brightness threshold, ignoring alpha.
 */
package selviria.secretvault.materialedittext;

import android.graphics.Color;

public class ColorUtils {

    // Perceived brightness from weighted RGB components
    public static boolean isLightColor(final int color) {
        double lum = Math.sqrt(Color.red(color) * Color.red(color) * .241 +
                Color.green(color) * Color.green(color) * .691 +
                Color.blue(color) * Color.blue(color) * .068);

        // White scores 255 and counts as light; pure red scores about 125 and counts as dark.
        if (lum > 130) {
            return true;
        } else {
            return false;
        }
    }

}
