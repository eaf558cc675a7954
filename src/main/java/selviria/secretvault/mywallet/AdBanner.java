package selviria.secretvault.mywallet;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's banner and interstitial ads.
 */
public class AdBanner {

    static InterstitialAd interstitialAd;

    public static void loadAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Requests the next interstitial, once show has made one. */
    public static void load() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Shows the interstitial if one has loaded; the first call makes and requests it. */
    public static void show(Activity activity) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            load();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
