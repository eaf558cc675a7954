/*
 * Exercises the dial lock screen with the user from setUpUser, whose code is small 36, medium -72,
 * big 180. It checks right and wrong codes, intruder photos from the front camera, fingerprint
 * unlock, changing the passcode, mailing a forgotten passcode, theme choice, and flip to open.
 * Robolectric shadows stand in for the camera, fingerprint hardware, network, and accelerometer.
 */
package selviria.secretvault.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import selviria.secretvault.mywallet.util.AppSettings;

public class LockTest extends AppTest {

    @Before
    public void setUp() {
        // Every test starts with the first run already done.
        setUpUser();
        // The host's part: Robolectric plays no sound unless told what the media is.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Angles follow touch(): positive turns anticlockwise. The down and up at radius 5 press the
     * dial's centre, which submits the code.
     */
    private static void enterCode(Activity lock, double small, double medium, double big) {
        turn(lock, SMALL, small);
        turn(lock, MEDIUM, medium);
        turn(lock, BIG, big);
        touch(lock, MotionEvent.ACTION_DOWN, 5, 45);
        touch(lock, MotionEvent.ACTION_UP, 5, 45);
    }

    /**
     * Camera 0 is registered as front-facing so the intruder photo has a camera to use.
     */
    private static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Reports fingerprint hardware with one enrolled finger, so the app offers fingerprint unlock.
     */
    private static ShadowFingerprintManager fingerprints() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    /**
     * Null while the breakin folder does not exist, so null means no photo was ever saved.
     */
    private static String[] breakins() {
        return new File(app().getFilesDir(), "MyWallet/breakin").list();
    }

    @Test
    public void savedCodeOpensHomeAndWrongCodeIsRefused() {
        Activity lock = start();
        assertTrue(lock instanceof WOpenAppActivity);
        // 108 differs from the stored 180 only on the big ring, and that is enough for a refusal.
        enterCode(lock, 36, -72, 108);
        assertEquals("Wrong Code", ((TextView) lock.findViewById(R.id.txtNotify)).getText().toString());
        assertNull(lastStarted());
        // Two seconds of main-looper time pass before the retry.
        idle(2000);

        // A half turn reads as 180 or -180; both match.
        enterCode(lock, 36, -72, -180);
        assertEquals(WHomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void wrongCodeTakesFrontCameraPhotoWhenSet() {
        frontCamera();
        Activity lock = start();
        // With intruder_selfie off, a wrong code must not create the breakin folder at all.
        enterCode(lock, 0, 0, 0);
        // 1.5 s gives the delayed capture time to run before the folder is checked.
        idle(1500);
        assertNull(breakins());

        PreferencesEditor.put("intruder_selfie", true);
        enterCode(lock, 0, 0, 0);
        idle(1500);
        assertEquals(1, breakins().length);
        // Each saved photo also raises the stored intruder count.
        assertEquals(1, AppSettings.getIntruderCount(app()));
    }

    @Test
    public void fingerprintOpensHomeOrTakesPhoto() {
        frontCamera();
        PreferencesEditor.put("intruder_selfie", true);
        ShadowFingerprintManager fingerprints = fingerprints();
        start();
        // A failed fingerprint counts like a wrong code, so a photo is taken.
        fingerprints.authenticationFails();
        idle(1500);
        assertEquals(1, breakins().length);
        fingerprints.authenticationSucceeds();
        assertEquals(WHomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void changePasscodeNeedsCurrentCodeOrFinger() {
        Activity change = follow(new Intent(app(), WChangeLockerPasscodeActivity.class));
        // A wrong current code is refused with a toast and no screen.
        enterCode(change, 0, 0, 0);
        assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());
        idle(2000);
        // The current code is 36, -72, 180 from setUpUser.
        enterCode(change, 36, -72, 180);
        Intent next = lastStarted();
        assertEquals(WSaveSafeCode.class.getName(), next.getComponent().getClassName());
        // isfromchange tells the passcode screen it was opened to change an existing code.
        assertTrue(next.getBooleanExtra("isfromchange", false));

        // With the fingerprint switch on, a recognised finger stands in for the current code.
        PreferencesEditor.put("fingerprint", true);
        ShadowFingerprintManager fingerprints = fingerprints();
        follow(new Intent(app(), WChangeLockerPasscodeActivity.class));
        fingerprints.authenticationSucceeds();
        assertEquals(WSaveSafeCode.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void forgottenPasscodeIsMailedAfterTheRightAnswer() throws Exception {
        File service = startService();
        Activity lock = start();
        lock.findViewById(R.id.btn_setfrgt).performClick();
        Activity forget = follow(lastStarted());
        // The forget screen shows the stored security question as its title.
        assertEquals("In which city were you born?", ((TextView) forget.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) forget.findViewById(R.id.etInput)).setText("Paris");
        forget.findViewById(R.id.btnSave).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.etInput)).setText("lima");
        forget.findViewById(R.id.btnSave).performClick();
        // button1 is the dialog's confirm button, which starts the mail send.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        File mail = new File(service, "mail/1.txt");
        // The send runs off the main thread, so this polls up to 100 times 50 ms, about 5 s, for
        // the toast.
        for (int wait = 0; wait < 100 && !ShadowToast.showedToast("Your passcode was sent to your e-mail"); wait++) {
            Thread.sleep(50);
            idle(0);
        }
        String text = new String(Files.readAllBytes(mail.toPath()), "UTF-8");
        assertTrue(text.startsWith("To: owner@example.com"));
        // One notch is 36 degrees, and the sign gives the direction: 36 is 1 anticlockwise, -72 is
        // 2 clockwise, and 180 is 5 notches, half a turn.
        assertTrue(text.contains("Small wheel: 1 notches anticlockwise\nMedium wheel: 2 notches clockwise\nBig wheel: 5 notches, half a turn"));
    }

    @Test
    public void resetOfflineAsksForInternet() {
        // With no network registered, the reset stops before any mail is sent.
        shadowOf(app().getSystemService(ConnectivityManager.class)).clearAllNetworks();
        Activity forget = follow(new Intent(app(), WForgetPasscodeActivity.class));
        ((EditText) forget.findViewById(R.id.etInput)).setText("Lima");
        forget.findViewById(R.id.btnSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyButtonShowsPolicy() {
        start().findViewById(R.id.btn_privacy).performClick();
        Activity privacy = follow(lastStarted());
        assertNotNull(withText(privacy.getWindow().getDecorView(), app().getString(R.string.privacy_policy)));
    }

    @Test
    public void chosenThemeDressesTheLock() {
        start().findViewById(R.id.btn_theme).performClick();
        Activity themes = follow(lastStarted());
        GridView grid = themes.findViewById(R.id.themeGrid);
        // The theme grid offers eight themes.
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        assertEquals(3, AppSettings.getThemeIndex(app()));
        // The choice is kept both in AppSettings and in the static field on the themes screen.
        assertEquals(3, WThemesActivity.selectedTheme);

        Activity lock = follow(new Intent(app(), WOpenAppActivity.class));
        ImageView background = lock.findViewById(R.id.safe_lock);
        // The lock screen's background must be drawn in the colour of theme 3.
        assertEquals(0xFF263238, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1));
    }

    // Adds an accelerometer to the device, with flip to open on
    private static Sensor flipToOpen() {
        // The switch must be on before the accelerometer is added so the app listens for it.
        PreferencesEditor.put("flip_to_open", true);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(accelerometer);
        return accelerometer;
    }

    // Lies the device with its screen up (z 9.8) or down (z -9.8)
    private static void lie(Sensor accelerometer, float z) {
        // Only z varies: x and y stay 0, so the device lies flat.
        shadowOf(app().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, z}).build());
    }

    @Test
    public void flippingFaceDownOpensLock() {
        Sensor accelerometer = flipToOpen();
        follow(new Intent(app(), WThemesActivity.class));
        // Face down alone starts nothing; a face-up reading must come first.
        lie(accelerometer, -9.8f);
        assertNull(lastStarted());
        lie(accelerometer, 9.8f);
        lie(accelerometer, -9.8f);
        Intent lock = lastStarted();
        assertEquals(WOpenAppActivity.class.getName(), lock.getComponent().getClassName());
        // The lock is started with FLAG_ACTIVITY_CLEAR_TASK, so it replaces the task's other
        // screens.
        assertFalse((lock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0);
    }

    @Test
    public void flipStillOpensLockAfterLeavingChangePasscodeAndComingBack() {
        Sensor accelerometer = flipToOpen();
        // This runs a full leave-and-return cycle on a screen that also listens for flips.
        Robolectric.buildActivity(WChangeLockerPasscodeActivity.class).setup().pause().stop().restart().start().resume();
        lie(accelerometer, 9.8f);
        lie(accelerometer, -9.8f);
        assertEquals(WOpenAppActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
