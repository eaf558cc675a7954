/*
 * Runs the safe-code lock screen. Three concentric wheel images are dragged around the centre of a
 * colour-coded mask, each release snaps a wheel to a 36 degree step, and the central button
 * compares the three snapped angles with the stored wheel codes. onCreate first sends the user to
 * a setup screen when the intro, security question, recovery email or safe code is missing, then
 * loads the theme bitmaps, which a one-shot layout listener rescales to the overlay view's size.
 * Touches on the mask pick the active wheel by pixel colour, the wheel listeners turn it through
 * shared matrices, and spinner runnables animate each snap or reset frame by frame while clearing
 * wheelsIdle. A match opens the home screen; a mismatch resets the wheels and may schedule a
 * front-camera capture, and both paths depend on the static isNavigatingAway flag.
 */
package selviria.secretvault.mywallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selviria.secretvault.mywallet.util.AppSettings;
import errowsvault.applock.WallpaperLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WOpenAppActivity extends Activity {

    /**
     * Decoded for the current theme in onCreate and replaced by copies scaled to the overlay
     * view's size in LayoutScaleListener; maskBitmap is read only for pixel colours and for its
     * centre, which is the pivot of every rotation.
     */
    Bitmap maskBitmap, overlayBitmap, smallWheelBitmap, mediumWheelBitmap, bigWheelBitmap, buttonNormalBitmap, buttonPressedBitmap;
    Bitmap themeBackgroundBitmap;

    // Set when this screen itself opens another one, so lock callbacks do not react
    static public boolean isNavigatingAway = false;
    /**
     * overlayMeasureView and overlayView are found by the same id, so both refer to one view, and
     * its measured size decides the size of every scaled bitmap.
     */
    ImageView overlayMeasureView, smallWheelView, maskView, mediumWheelView, overlayView, lockButtonView, bigWheelView;
    /**
     * Each matrix accumulates every rotation of its wheel around the mask centre; getRotation
     * reads the current angle back from it, and a mode 0 spinner resets it to identity.
     */
    Matrix smallWheelMatrix = new Matrix(), bigWheelMatrix = new Matrix(), mediumWheelMatrix = new Matrix();
    private Camera frontCamera;
    /**
     * Cleared while any spinner runnable runs and set again when one finishes; the mask changes
     * the selected wheel or presses the button only while it is true.
     */
    boolean wheelsIdle = true;
    /**
     * Set by MaskTouchListener on ACTION_DOWN; each wheel listener returns its own flag, and
     * rotateSelectedWheel uses them to choose which matrix to turn.
     */
    boolean smallWheelSelected = false, mediumWheelSelected = false, bigWheelSelected = false, buttonPressed = false;
    TextView notifyText;
    /**
     * Each wheel angle holds the matrix reading taken when that wheel was last released, before
     * snapping; resetWheels zeroes them, and the button compares their snapped values with the
     * stored codes.
     */
    private int bigWheelAngle = 0, mediumWheelAngle = 0, smallWheelAngle = 0, themeIndex;
    ImageView backgroundImage;
    
    /**
     * A new player is created for each sound, and releasePlayer frees it once it completes.
     */
    MediaPlayer mediaPlayer;
    // Releases each player once its sound has played
    MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };
    /**
     * Started on a wrong code; BlinkAnimationListener restores the prompt text when it ends.
     */
    Animation blinkAnimation;
    SharedPreferences packagePrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Default preferences, read for the "playsound" switch, which counts as on when absent, and
     * for the "password" entry checked during setup.
     */
    SharedPreferences defaultPrefs;


    /**
     * Re-read from AppSettings in onCreate and onResume; when true, the activity passes itself and
     * a lock listener to com.b.a.b.a.c.a.
     */
    boolean appLockEnabled = false;

    /**
     * Sets the flag before starting the home screen so the lock listeners do not start it a second
     * time, and resets the wheels so they are back at zero if this screen is shown again.
     */
    public void openHome() {
        WOpenAppActivity.isNavigatingAway = true;
        Intent homeIntent = new Intent(this, WHomeActivity.class);
        homeIntent.putExtra("FakePasscode", false);
        startActivity(homeIntent);
        resetWheels();
    }

    /**
     * Returns the id of the first camera whose info reports a front-facing lens, or -1 when there
     * is none, which includes a device reporting zero cameras.
     */
    private int findFrontCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return cameraId;
        }
        return -1;
    }

    // Angle in degrees (0..360) of the touch point around the centre of the mask
    private double getAngle(double x, double y) {
        // Screen y grows downward, so dy is computed as the centre height minus y, making up
        // positive and giving the usual counter-clockwise math angle.
        double dx = x - (maskBitmap.getWidth() / 2d);
        double dy = maskBitmap.getHeight() - y - (maskBitmap.getHeight() / 2d);

        // asin only yields -90 to 90, so each quadrant maps it onto 0 to 360: dx = -1, dy = 1
        // gives 180 - 45 = 135; dx = -1, dy = -1 gives asin -45 and 180 + 45 = 225; dx = 1, dy =
        // -1 gives 360 - 45 = 315.
        switch (getQuadrant(dx, dy)) {
            case 1:
                return (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);

            case 2:
                return 180 - (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);

            case 3:
                return 180 + (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI) * (-1);

            case 4:
                return 360 + (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);

            default:
                return 0;
        }

    }

    /**
     * Points on an axis go to the positive side: x = 0 counts as right and y = 0 as upper, so (0,
     * 0) falls in quadrant 1.
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0)
            if (y >= 0)
                return 1;
            else
                return 4;
        else
        if (y >= 0)
            return 2;
        else
            return 3;

    }

    // Rotates whichever wheel is currently selected on the mask
    private void rotateSelectedWheel(float degrees) {
        // The small wheel takes priority over the medium one, and the big wheel is the fallback
        // whenever neither of those two flags is set.
        ImageView wheelView;
        Matrix wheelMatrix;
        if (smallWheelSelected) {
            smallWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
            wheelView = smallWheelView;
            wheelMatrix = smallWheelMatrix;
        } else if (mediumWheelSelected) {
            mediumWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
            wheelView = mediumWheelView;
            wheelMatrix = mediumWheelMatrix;
        } else {
            bigWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
            wheelView = bigWheelView;
            wheelMatrix = bigWheelMatrix;
        }
        wheelView.setImageMatrix(wheelMatrix);
    }

    /**
     * Turns the big wheel regardless of the selection flags, which lets BigWheelSpinner animate
     * it; the medium and small helpers below do the same for their wheels.
     */
    private void rotateBigWheel(float degrees) {
        bigWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
        bigWheelView.setImageMatrix(bigWheelMatrix);

    }

    private void rotateMediumWheel(float degrees) {
        mediumWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
        mediumWheelView.setImageMatrix(mediumWheelMatrix);
    }

    private void rotateSmallWheel(float degrees) {
        smallWheelMatrix.postRotate(degrees, (maskBitmap.getWidth() / 2), (maskBitmap.getHeight() / 2));
        smallWheelView.setImageMatrix(smallWheelMatrix);

    }

    /**
     * Each nonzero wheel gets a mode 0 spinner with half its snapped angle, because mode 0 turns 2
     * degrees per run while counting down by 1; for an angle of 72 the spinner makes 36 runs of 2
     * degrees, turning 72 degrees back, then resets the matrix. Snapped angles are multiples of
     * 36, so halving is exact.
     */
    private void resetWheels() {
        if (smallWheelAngle != 0)
            smallWheelView.post(new SmallWheelSpinner(snapAngle(smallWheelAngle) / 2, 0));

        if (mediumWheelAngle != 0)
            mediumWheelView.post(new MediumWheelSpinner(snapAngle(mediumWheelAngle) / 2, 0));

        if (bigWheelAngle != 0)
            bigWheelView.post(new BigWheelSpinner(snapAngle(bigWheelAngle) / 2, 0));

        // The angles are zeroed at once, before the posted spinners finish, so a code check right
        // after a reset compares zeros.
        bigWheelAngle = 0;
        mediumWheelAngle = 0;
        smallWheelAngle = 0;

    }


    /**
     * Animates the small wheel by reposting itself on the wheel view after each step. Mode 1 turns
     * 1 degree per run and leaves the matrix as turned; mode 0 turns 2 degrees per run and resets
     * the matrix at the end. The medium and big spinners below follow the same scheme for their
     * own wheels.
     */
    private class SmallWheelSpinner implements Runnable {

        private float remainingDegrees;
        private int step, mode;

        SmallWheelSpinner(float degrees, int spinMode) {
            remainingDegrees = degrees;
            mode = spinMode;
            if (mode == 0) {
                step = 2;
            } else {
                step = 1;
            }
        }

        public void run() {
            // Any spinner clears the shared wheelsIdle flag, so while one runs the mask ignores
            // colour selections and button presses.
            wheelsIdle = false;
            if (Math.abs(remainingDegrees) > 0) {
                if (remainingDegrees > 0)
                    rotateSmallWheel(step);
                else
                    rotateSmallWheel(-step);

                // The counter drops by 1 per run whatever the step size, so in mode 0 it counts
                // runs rather than degrees; callers pass whole numbers, so it reaches exactly 0.
                remainingDegrees = (remainingDegrees > 0) ? remainingDegrees - 1 : remainingDegrees + 1;
                smallWheelView.post(this);

            } else {
                wheelsIdle = true;// Finished spinning
                // Only mode 0 ends with a reset to identity, which puts the wheel exactly back at
                // 0 degrees; a mode 1 snap keeps the wheel at its new step.
                if (mode == 0) {
                    smallWheelMatrix.reset();
                    smallWheelView.setImageMatrix(smallWheelMatrix);
                }
            }

        }
    }

    /**
     * Same scheme as SmallWheelSpinner, acting on the medium wheel's matrix and view.
     */
    private class MediumWheelSpinner implements Runnable {

        private float remainingDegrees;
        private int step, mode;

        MediumWheelSpinner(float degrees, int spinMode) {
            remainingDegrees = degrees;
            mode = spinMode;
            if (mode == 0) {
                step = 2;
            } else {
                step = 1;
            }
        }

        public void run() {
            wheelsIdle = false;

            if (Math.abs(remainingDegrees) > 0) {
                if (remainingDegrees > 0) {
                    rotateMediumWheel(step);
                } else {
                    rotateMediumWheel(-step);
                }
                remainingDegrees = (remainingDegrees > 0) ? remainingDegrees - 1 : remainingDegrees + 1;
                mediumWheelView.post(this);
            } else {
                wheelsIdle = true;
                if (mode == 0) {
                    mediumWheelMatrix.reset();
                    mediumWheelView.setImageMatrix(mediumWheelMatrix);
                }
            }

        }
    }

    /**
     * Same scheme as SmallWheelSpinner, acting on the big wheel's matrix and view.
     */
    private class BigWheelSpinner implements Runnable {
        private float remainingDegrees;
        private int step, mode;

        BigWheelSpinner(float degrees, int spinMode) {
            remainingDegrees = degrees;
            mode = spinMode;
            if (mode == 0) {
                step = 2;
            } else {
                step = 1;
            }
        }

        public void run() {
            wheelsIdle = false;
            if (Math.abs(remainingDegrees) > 0) {
                if (remainingDegrees > 0) {
                    rotateBigWheel(step);
                } else {
                    rotateBigWheel(-step);
                }

                remainingDegrees = (remainingDegrees > 0) ? remainingDegrees - 1 : remainingDegrees + 1;
                bigWheelView.post(this);
            } else {
                wheelsIdle = true;
                if (mode == 0) {
                    bigWheelMatrix.reset();
                    bigWheelView.setImageMatrix(bigWheelMatrix);
                }
            }

        }
    }

    // Snaps an angle to the nearest 36 degree step, keeping its sign
    private int snapAngle(int angle) {
        int snapped = 180;
        // Zero takes the negative sign, but its snapped value is 0, so the result is still 0.
        // Examples: 40 snaps to 36, -100 to -108, 17 to 0, 162 to 180.
        int sign = (angle > 0) ? 1 : -1;
        if (Math.abs(angle) >= 18 && Math.abs(angle) < 54) {
            snapped = 36;
        } else if (Math.abs(angle) >= 54 && Math.abs(angle) < 90) {
            snapped = 72;
        } else if (Math.abs(angle) >= 90 && Math.abs(angle) < 126) {
            snapped = 108;
        } else if (Math.abs(angle) >= 126 && Math.abs(angle) < 162) {
            snapped = 144;
        } else if (Math.abs(angle) >= 162 && Math.abs(angle) <= 180) {
            snapped = 180;
        } else {
            snapped = 0;
        }
        return snapped * sign;
    }

    /**
     * Reads a matrix's rotation via atan2 of its MSKEW_X and MSCALE_X entries, rounded to whole
     * degrees in -180 to 180. For a rotation these entries are -sin and cos, so the reading has
     * the opposite sign to the degrees given to postRotate: turning a wheel by -40 reads back as
     * 40. That is why a spinner given a positive remainder turns by positive steps to bring the
     * reading down toward the snap.
     */
    private int getRotation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (int) Math.round((Math.atan2(values[Matrix.MSKEW_X],
                values[Matrix.MSCALE_X]) * (180 / Math.PI)));
    }

    @Override
    public void onBackPressed() {
        // The flag is set after the super call, so lock callbacks arriving while the screen closes
        // do not start the home screen.
        super.onBackPressed();
        WOpenAppActivity.isNavigatingAway = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_safe_lock);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = defaultPrefs.edit();


        // The field is static and shared, so any value left by another screen or an earlier
        // instance is cleared here.
        isNavigatingAway = false;

        appLockEnabled = AppSettings.isAppLockEnabled(this);

        // With app lock enabled, a CreateLockListener is registered; it either opens home or
        // schedules a capture, depending on which of its callbacks runs.
        if (appLockEnabled) {
            com.b.a.b.a.c.a(this);
            com.b.a.b.a.c.a(new CreateLockListener());
        }


        // Setup steps are checked in a fixed order, and only the first missing one is opened:
        // intro, then security question, then recovery email, then safe code. Each branch finishes
        // this activity.
        if (!AppSettings.isIntroShown(getApplicationContext())) {
            Intent introIntent = new Intent(getApplicationContext(), WAppIntroActivity.class);
            startActivity(introIntent);
            finish();
        } else if (AppSettings.getSecurityQuestion(getApplicationContext()) == null) {
            Intent questionIntent = new Intent(getApplicationContext(), WSecurityQuestionActivity.class);
            startActivity(questionIntent);
            finish();

        } else if (AppSettings.getRecoveryEmail(getApplicationContext()).equals("")) {
            Intent emailIntent = new Intent(getApplicationContext(), WLockerSetEmailActivity.class);
            emailIntent.putExtra("fromReset", false);
            startActivity(emailIntent);
            finish();

        } else if (!AppSettings.isSafeCodeSet(getApplicationContext())) {
            // A stored four-character "password" skips the background preparation; the default
            // "000" has three characters, so an absent entry takes the else branch.
            if (!defaultPrefs.getString("password", "000").equals("") && defaultPrefs.getString("password", "000").length() == 4) {

            } else {
                File imgFile = new File(this.getFilesDir() + "/lock_bg.jpg");
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The wallpaper asset is loaded at the display's pixel size and written to
                // lock_bg.jpg on a background thread, and only when no such file exists yet.
                if (!imgFile.exists()) {
                    Bitmap wallpaper = WallpaperLoader.loadWallpaper(this, "bg/wallpaper1.png", metrics.widthPixels, metrics.heightPixels);
                    saveLockBackground(WOpenAppActivity.this, wallpaper);
                }
            }

            Intent safeCodeIntent = new Intent(getApplicationContext(), WSaveSafeCode.class);
            safeCodeIntent.putExtra("isfromchange", false);
            startActivity(safeCodeIntent);
            finish();
        }


        packagePrefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);

        findViewById(R.id.btn_setfrgt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPasscode();
            }
        });

        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNavigatingAway = true;
                startActivity(new Intent(WOpenAppActivity.this, WPrivacyPolicyActivity.class));
            }
        });

        findViewById(R.id.btn_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNavigatingAway = true;
                startActivity(new Intent(WOpenAppActivity.this, WThemesActivity.class));
            }
        });

        backgroundImage = findViewById(R.id.safe_lock);

        // The index selects entries from the ResetHelper icon arrays and is appended to the
        // drawable names below, so every theme needs array entries and drawables for its index.
        themeIndex = AppSettings.getThemeIndex(getApplicationContext());

        ((ImageButton) findViewById(R.id.btn_setfrgt)).setImageResource(ResetHelper.questionSelectorIcons[themeIndex]);
        ((ImageButton) findViewById(R.id.btn_privacy)).setImageResource(ResetHelper.privacySelectorIcons[themeIndex]);
        ((ImageButton) findViewById(R.id.btn_theme)).setImageResource(ResetHelper.themeSelectorIcons[themeIndex]);

        themeBackgroundBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), getApplicationContext().getResources().getIdentifier("bg" + themeIndex, "drawable", getApplicationContext().getPackageName()));
        // FIT_XY stretches the background to fill the view without keeping its aspect ratio.
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setImageBitmap(themeBackgroundBitmap);


        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_anim);
        blinkAnimation.setAnimationListener(new BlinkAnimationListener());


        findViewById(R.id.btnSetPassword).setVisibility(View.GONE);

        notifyText = findViewById(R.id.txtNotify);
        notifyText.setText("Enter Safe Code");

        // These first decodes keep each bitmap's own size; LayoutScaleListener replaces them after
        // layout, and the mask pixel lookups and rotation pivots depend on that scaled size.
        maskBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.mask);
        overlayBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), getApplicationContext().getResources().getIdentifier("wheel_overlay_" + themeIndex, "drawable", getApplicationContext().getPackageName()));
        smallWheelBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), getApplicationContext().getResources().getIdentifier("wheel_small_" + themeIndex, "drawable", getApplicationContext().getPackageName()));
        mediumWheelBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), getApplicationContext().getResources().getIdentifier("wheel_medium_" + themeIndex, "drawable", getApplicationContext().getPackageName()));
        bigWheelBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), getApplicationContext().getResources().getIdentifier("wheel_big_" + themeIndex, "drawable", getApplicationContext().getPackageName()));
        buttonNormalBitmap = BitmapFactory.decodeResource(getResources(), ResetHelper.lockIcons[themeIndex]);
        buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), ResetHelper.lockSetIcons[themeIndex]);

        overlayView = findViewById(R.id.imgOverlay);
        smallWheelView = findViewById(R.id.imgSmallWheel);
        mediumWheelView = findViewById(R.id.imgMediumWheel);
        bigWheelView = findViewById(R.id.imgBigWheel);
        overlayMeasureView = findViewById(R.id.imgOverlay);
        maskView = findViewById(R.id.imgMask);
        lockButtonView = findViewById(R.id.imgButton);

        //If do not do this it gives 0 on width and height
        overlayMeasureView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutScaleListener());
        //User enter password

        maskView.setOnTouchListener(new MaskTouchListener());
        // Each wheel listener returns its wheel's selection flag, so a wheel keeps a gesture only
        // after MaskTouchListener has selected it on ACTION_DOWN.
        smallWheelView.setOnTouchListener(new SmallWheelTouchListener());

        mediumWheelView.setOnTouchListener(new MediumWheelTouchListener());

        // Works like the small and medium listeners, except that the snap spinner is posted only
        // when the wheel is off its step.
        bigWheelView.setOnTouchListener(new View.OnTouchListener() {
            private double lastAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                double angle;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        angle = getAngle(event.getX(), event.getY());
                        lastAngle = angle;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        angle = getAngle(event.getX(), event.getY());
                        rotateSelectedWheel((float) (lastAngle - angle));
                        lastAngle = angle;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: a reading of 50 snaps to 36, so a spinner for 14 makes fourteen
                        // 1-degree turns back to 36; a reading already at 36 posts nothing.
                        bigWheelAngle = getRotation(bigWheelMatrix);
                        int snapped = snapAngle(bigWheelAngle);

                        if ((bigWheelAngle - snapped) != 0) {
                            bigWheelView.post(new BigWheelSpinner(bigWheelAngle - snapped, 1));
                        }

                        break;
                }
                return bigWheelSelected;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        isNavigatingAway = false;

        // Runs on every return to this screen, after the flag has been cleared, and registers a
        // ResumeLockListener each time app lock is enabled.
        appLockEnabled = AppSettings.isAppLockEnabled(this);

        if (appLockEnabled) {
            com.b.a.b.a.c.a(this);
            com.b.a.b.a.c.a(new ResumeLockListener());
        }
    }

    // Takes a photo with the front camera and stores it as a break-in picture
    private void captureIntruder() {
        try {
            // A detached SurfaceTexture is the preview target, because takePicture needs a started
            // preview and no view is shown for it.
            SurfaceTexture texture = new SurfaceTexture(0);

            // Releases any camera held from an earlier capture before opening another.
            if (frontCamera != null) {
                frontCamera.release();
                frontCamera = null;
            }

            // When there is no front camera, nothing is captured and the intruder count is not
            // raised.
            if (findFrontCamera() >= 0) {
                frontCamera = Camera.open(findFrontCamera());
                try {
                    frontCamera.setPreviewTexture(texture);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                frontCamera.startPreview();
                frontCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            // The file is named by timestamp under the breakin folder in the app
                            // files directory, which is created first if it does not exist.
                            String rootDir = getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.folder) + File.separator + "breakin" + File.separator;
                            new File(rootDir).mkdirs();
                            FileOutputStream outStream = new FileOutputStream(rootDir + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + "_breakin.jpg");
                            outStream.write(data);
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block frees the camera and raises the intruder count
                            // even when writing the file fails.
                            camera.stopPreview();
                            camera.release();
                            AppSettings.setIntruderCount(WOpenAppActivity.this, AppSettings.getIntruderCount(WOpenAppActivity.this) + 1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures while opening or starting the camera end here and only show a toast.
            Toast.makeText(getApplicationContext(), "Something Wrong!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted with a one-second delay after a wrong code or a lock listener callback; it runs
     * captureIntruder on the looper of the thread that created the Handler.
     */
    private class DelayedCaptureRunnable implements Runnable {

        @Override
        public void run() {
            captureIntruder();
        }
    }

    /**
     * Replaces the "Wrong Code" text with the prompt once the blink started on a wrong code has
     * ended.
     */
    class BlinkAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            notifyText.setText("Enter Safe Code");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Registered from onResume. Its single-int callback opens home at most once while the flag is
     * clear; its five-argument callback schedules a delayed capture when intruder selfies are
     * enabled and the screen is not being left.
     */
    class ResumeLockListener implements com.b.a.b.a.b_2 {
        @Override
        public void a(int moduleTag) {
            if (!isNavigatingAway) {
                // Setting the flag before starting the screen stops repeated callbacks from
                // opening home more than once.
                isNavigatingAway = true;
                Intent homeIntent = new Intent(WOpenAppActivity.this, WHomeActivity.class);
                homeIntent.putExtra("FakePasscode", false);
                startActivity(homeIntent);
            }
        }

        @Override
        public void a(com.b.a.b.a.a_2 reason, boolean fatal, CharSequence message, int moduleTag, int errorCode) {
            if (AppSettings.isIntruderSelfieEnabled(WOpenAppActivity.this) && !isNavigatingAway) {
                new Handler().postDelayed(new WOpenAppActivity.DelayedCaptureRunnable(), 1000);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Registered from onCreate and behaves exactly like ResumeLockListener.
     */
    class CreateLockListener implements com.b.a.b.a.b_2 {
        @Override
        public void a(int moduleTag) {
            if (!isNavigatingAway) {
                isNavigatingAway = true;
                Intent homeIntent = new Intent(WOpenAppActivity.this, WHomeActivity.class);
                homeIntent.putExtra("FakePasscode", false);
                startActivity(homeIntent);
            }
        }

        @Override
        public void a(com.b.a.b.a.a_2 reason, boolean fatal, CharSequence message, int moduleTag, int errorCode) {
            if (AppSettings.isIntruderSelfieEnabled(WOpenAppActivity.this) && !isNavigatingAway) {
                new Handler().postDelayed(new WOpenAppActivity.DelayedCaptureRunnable(), 1000);
            }
        }
    }

    /**
     * Unlike openHome, this also finishes the lock screen, so this instance does not remain behind
     * the forget passcode screen.
     */
    private void openForgetPasscode() {
        isNavigatingAway = true;
        startActivity(new Intent(WOpenAppActivity.this, WForgetPasscodeActivity.class));
        resetWheels();
        finish();
    }

    // The mask colour under the touch selects a wheel (blue, green, red) or the unlock button (yellow)
    class MaskTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pixel is read at the raw touch position, which lines up with the mask
                    // only because LayoutScaleListener scaled the mask to the overlay view's size.
                    if (maskBitmap.getPixel((int) event.getX(),
                            (int) event.getY()) == Color.BLUE && wheelsIdle) {
                        smallWheelSelected = true;
                        mediumWheelSelected = false;
                    } else if (maskBitmap.getPixel((int) event.getX(),
                            (int) event.getY()) == Color.GREEN && wheelsIdle) {
                        smallWheelSelected = false;
                        mediumWheelSelected = true;
                    } else if (maskBitmap.getPixel((int) event.getX(),
                            (int) event.getY()) == Color.RED && wheelsIdle) {
                        smallWheelSelected = false;
                        mediumWheelSelected = false;
                        // Red and yellow break out early so the shared clearing below does not
                        // undo bigWheelSelected or buttonPressed.
                        bigWheelSelected = true;
                        buttonPressed = false;
                        break;
                    } else if (maskBitmap.getPixel((int) event.getX(),
                            (int) event.getY()) == Color.YELLOW && wheelsIdle) {
                        lockButtonView.setImageBitmap(buttonPressedBitmap);
                        buttonPressed = true;
                        smallWheelSelected = false;
                        mediumWheelSelected = false;
                        bigWheelSelected = false;
                        break;
                    } else {
                        smallWheelSelected = false;
                        mediumWheelSelected = false;
                    }
                    // Reached for blue, green and unmatched colours, so those never leave the big
                    // wheel selected or the button pressed.
                    bigWheelSelected = false;
                    buttonPressed = false;
                    break;

                case MotionEvent.ACTION_UP:
                    if (buttonPressed) {

                        // Both 180 and -180 mean a half turn, so they are folded into 180 to match
                        // a single stored value; for example, a wheel read at -170 snaps to -180
                        // and compares as 180.
                        int smallCode = snapAngle(smallWheelAngle);
                        smallCode = (smallCode == 180 || smallCode == -180) ? 180 : smallCode;

                        int mediumCode = snapAngle(mediumWheelAngle);
                        mediumCode = (mediumCode == 180 || mediumCode == -180) ? 180 : mediumCode;

                        int bigCode = snapAngle(bigWheelAngle);
                        bigCode = (bigCode == 180 || bigCode == -180) ? 180 : bigCode;

                        // The computed codes take one of ten values, from -144 to 180 in 36 degree
                        // steps, so only stored codes in that set can ever match.
                        int savedSmallCode = AppSettings.getSmallWheelCode(getApplicationContext());
                        int savedMediumCode = AppSettings.getMediumWheelCode(getApplicationContext());
                        int savedBigCode = AppSettings.getBigWheelCode(getApplicationContext());

                        if (smallCode == savedSmallCode && mediumCode == savedMediumCode && bigCode == savedBigCode) {

                            if (defaultPrefs.getBoolean("playsound", true)) {
                                mediaPlayer = MediaPlayer.create(getApplicationContext(),
                                        R.raw.open1);
                                mediaPlayer.setOnCompletionListener(releasePlayer);
                                mediaPlayer.start();
                            }

                            // openHome resets the wheels and starts the home screen; the press
                            // flag is cleared before leaving the switch.
                            openHome();
                            buttonPressed = false;
                            break;
                        } else {
                            // On a mismatch, the wheels spin back to zero, the button image is
                            // restored, and the prompt blinks with the error text.
                            resetWheels();
                            lockButtonView.setImageBitmap(buttonNormalBitmap);
                            notifyText.startAnimation(blinkAnimation);
                            notifyText.setText("Wrong Code");

                            if (defaultPrefs.getBoolean("playsound", true)) {
                                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong1);
                                mediaPlayer.setOnCompletionListener(releasePlayer);
                                mediaPlayer.start();
                            }

                            // The capture starts a second later and is skipped when the screen is
                            // already being left.
                            if (AppSettings.isIntruderSelfieEnabled(WOpenAppActivity.this) && !isNavigatingAway) {
                                new Handler().postDelayed(new WOpenAppActivity.DelayedCaptureRunnable(), 1000);
                            }
                        }
                    }
                    // Every ACTION_UP clears the press, so each gesture ends with this method
                    // returning false.
                    buttonPressed = false;
                    break;
            }

            // On ACTION_DOWN this is true only for a yellow hit; returning false stops later
            // events of that gesture reaching this listener, so only a button press is followed to
            // its ACTION_UP.
            return buttonPressed;

        }
    }

    class SmallWheelTouchListener implements View.OnTouchListener {
        private double lastAngle;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            double angle;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    angle = getAngle(event.getX(), event.getY());
                    lastAngle = angle;
                    break;

                case MotionEvent.ACTION_MOVE:

                    angle = getAngle(event.getX(), event.getY());
                    // The matrix turns by the negated change in touch angle: moving 5 degrees
                    // counter-clockwise turns it by -5, which on a screen with y pointing down
                    // turns the image counter-clockwise with the finger. Crossing the 0/360
                    // boundary gives a change near 360, which leaves the same visible turn.
                    rotateSelectedWheel((float) (lastAngle - angle));
                    lastAngle = angle;
                    break;

                case MotionEvent.ACTION_UP:
                    // On release, the reading is stored and a mode 1 spinner turns the wheel onto
                    // the nearest step; a zero remainder ends at once and only sets wheelsIdle.
                    smallWheelAngle = getRotation(smallWheelMatrix);
                    smallWheelView.post(new SmallWheelSpinner(
                            smallWheelAngle - snapAngle(smallWheelAngle), 1));

                    break;
            }
            return smallWheelSelected;
        }
    }

    class MediumWheelTouchListener implements View.OnTouchListener {
        private double lastAngle;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            double angle;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    angle = getAngle(event.getX(), event.getY());
                    lastAngle = angle;
                    break;

                case MotionEvent.ACTION_MOVE:

                    angle = getAngle(event.getX(), event.getY());
                    rotateSelectedWheel((float) (lastAngle - angle));
                    lastAngle = angle;
                    break;

                case MotionEvent.ACTION_UP:

                    // Same release handling as the small wheel: the reading is stored and a mode 1
                    // spinner always posts the remainder.
                    mediumWheelAngle = getRotation(mediumWheelMatrix);
                    mediumWheelView.post(new MediumWheelSpinner(
                            mediumWheelAngle - snapAngle(mediumWheelAngle), 1));

                    break;
            }
            return mediumWheelSelected;
        }
    }

    /**
     * Runs once after the first layout. It unregisters itself at once, then scales every bitmap to
     * the overlay view's width and height, so the mask pixels, the wheel images and the rotation
     * pivot at the mask centre share one coordinate space.
     */
    class LayoutScaleListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * removeOnGlobalLayoutListener needs API level 16, which the annotation declares.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            overlayMeasureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            smallWheelBitmap = Bitmap.createScaledBitmap(smallWheelBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            mediumWheelBitmap = Bitmap.createScaledBitmap(mediumWheelBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            bigWheelBitmap = Bitmap.createScaledBitmap(bigWheelBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            buttonNormalBitmap = Bitmap.createScaledBitmap(buttonNormalBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);
            buttonPressedBitmap = Bitmap.createScaledBitmap(buttonPressedBitmap, overlayMeasureView.getWidth(),
                    overlayMeasureView.getHeight(), true);

            overlayView.setImageBitmap(overlayBitmap);


            // postScale(1, 1) and postTranslate(0, 0) leave the matrix unchanged; under the MATRIX
            // scale type each wheel is drawn unscaled at the view's origin and lines up because it
            // already has the view's size.
            smallWheelMatrix.postScale(1.0f, 1.0f);
            smallWheelMatrix.postTranslate(0, 0);

            smallWheelView.setScaleType(ImageView.ScaleType.MATRIX);
            smallWheelView.setImageMatrix(smallWheelMatrix);

            smallWheelView.setImageBitmap(smallWheelBitmap);

            mediumWheelMatrix.postScale(1.0f, 1.0f);
            mediumWheelMatrix.postTranslate(0, 0);

            mediumWheelView.setScaleType(ImageView.ScaleType.MATRIX);
            mediumWheelView.setImageMatrix(mediumWheelMatrix);

            mediumWheelView.setImageBitmap(mediumWheelBitmap);

            bigWheelMatrix.postScale(1.0f, 1.0f);
            bigWheelMatrix.postTranslate(0, 0);

            bigWheelView.setScaleType(ImageView.ScaleType.MATRIX);
            bigWheelView.setImageMatrix(bigWheelMatrix);


            bigWheelView.setImageBitmap(bigWheelBitmap);

            lockButtonView.setImageBitmap(buttonNormalBitmap);
        }
    }

    /**
     * Starts a SaveBackgroundTask and returns at once, so lock_bg.jpg may not exist yet when the
     * next screen opens.
     */
    void saveLockBackground(Context context, Bitmap bitmap) {
        new WOpenAppActivity.SaveBackgroundTask(bitmap).execute();
    }

    class SaveBackgroundTask extends AsyncTask<Void, Void, Void> {
        private final Bitmap bitmap;

        SaveBackgroundTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Writes the bitmap as a quality-100 JPEG over any existing lock_bg.jpg;
            // try-with-resources closes the stream, and failures are only printed.
            try (FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
