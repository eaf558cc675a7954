package selviria.secretvault.mywallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import appdata.AppDataService;
import selviria.secretvault.mywallet.util.AppSettings;

/**
 * Runs the app as Android would: the manifest's application, its launcher, and each screen that
 * the app opens in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and follows the screens it opens; returns the one showing. */
    static Activity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        return follow(launcher);
    }

    /** Opens the screen of intent, lets a second pass, and goes on to the last screen that opens. */
    static Activity follow(Intent intent) {
        Activity shown = null;
        while (intent != null) {
            ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                break;
            }
            try {
                shown = Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle(1000);
            intent = lastStarted();
        }
        return shown;
    }

    /** The last screen started since the previous call, or null. */
    static Intent lastStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** A user who has been through the first run: code small 36, medium -72, big 180. */
    static void setUpUser() {
        AppSettings.setIntroShown(app(), true);
        AppSettings.setSecurityQuestion(app(), "In which city were you born?", "Lima");
        AppSettings.setRecoveryEmail(app(), "owner@example.com");
        AppSettings.savePasscode(app(), 36, -72, 180);
        AppSettings.setAppLockEnabled(app(), true);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view under root whose text is text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the dial of a lock screen at radius r (in px) and angle degrees (0 right, anticlockwise). */
    static void touch(Activity activity, int action, double r, double degrees) {
        View dial = activity.findViewById(R.id.imgMask);
        int[] at = new int[2];
        dial.getLocationInWindow(at);
        float x = (float) (at[0] + dial.getWidth() / 2.0 + r * Math.cos(Math.toRadians(degrees)));
        float y = (float) (at[1] + dial.getHeight() / 2.0 - r * Math.sin(Math.toRadians(degrees)));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Turns the wheel at radius r by degrees, anticlockwise for a positive value, and lets it settle. */
    static void turn(Activity activity, double r, double degrees) {
        touch(activity, MotionEvent.ACTION_DOWN, r, 180);
        for (int step = 1; step <= 10; step++) {
            touch(activity, MotionEvent.ACTION_MOVE, r, 180 + degrees * step / 10);
        }
        touch(activity, MotionEvent.ACTION_UP, r, 180 + degrees);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dial radii of the rings for a 280 px dial: small, medium, big. */
    static final double SMALL = 52, MEDIUM = 82, BIG = 120;

    AppDataService service;
    SSLSocketFactory defaultTls;

    /**
     * Starts the app-data service stand-in on a free port, points the JVM's HTTP and HTTPS proxies
     * at it and trusts its key.
     */
    File startService() throws Exception {
        File root = Files.createTempDirectory("service").toFile();
        service = AppDataService.start(0, root);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(service.port()));
        }
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(root.getPath() + ".p12")) {
            key.load(in, AppDataService.PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(key);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return root;
    }

    @After
    public void stop() throws IOException {
        ImageLoader.getInstance().destroy();
        if (service != null) {
            service.stop();
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
            for (String scheme : new String[]{"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }
}
