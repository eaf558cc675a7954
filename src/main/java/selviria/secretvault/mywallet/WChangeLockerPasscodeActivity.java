/*
 * Runs the combination-dial screen that checks the current safe code before the user may change
 * it. Three wheel images and a button are drawn from themed bitmaps, and a colour-coded mask
 * decides which of them a press lands on. Dragging turns the chosen wheel's matrix, and release
 * snaps it to a multiple of 36°. Pressing the button compares the snapped angles with the stored
 * codes: a match opens WSaveSafeCode to change the code, and a miss animates the wheels back to
 * rest and shows an error. Incomplete setup redirects to the matching setup screen, and turning
 * the device face down opens WOpenAppActivity.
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.b.a.b.a.a_2;
import com.b.a.b.a.b_2;
import com.b.a.b.a.c;

import selviria.secretvault.mywallet.util.AppSettings;

public class WChangeLockerPasscodeActivity extends Activity {

	ImageView overlayImageView;
	ImageView smallWheelView;
	ImageView mediumWheelView;
	ImageView bigWheelView;
	/**
	 * Static, so one value is shared by every instance; onCreate resets it to false, and both
	 * listeners in this class move on to the change screen only while it is false.
	 */
	public static boolean fingerprintPassed;
	Bitmap backgroundBitmap;
	Bitmap maskBitmap;
	Bitmap overlayWheelBitmap;
	Bitmap smallWheelBitmap;
	Bitmap mediumWheelBitmap;
	Bitmap bigWheelBitmap;
	ImageView safeLockView;
	ImageView overlayLayoutView;
	ImageView maskView;
	ImageView buttonView;
	Bitmap buttonNormalBitmap;
	Bitmap buttonPressedBitmap;
	Animation blinkAnimation;
	TextView notifyText;
	private boolean forgotMode;

	/**
	 * Each matrix holds its wheel's accumulated rotation about the mask centre. Drags and snapper
	 * steps add to it, and a mode 0 snap resets it to identity.
	 */
	Matrix smallWheelMatrix = new Matrix();
	Matrix bigWheelMatrix = new Matrix();
	Matrix mediumWheelMatrix = new Matrix();

	SharedPreferences appPrefs;

	MediaPlayer player;
	// Releases each player once its sound has played
	MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	SharedPreferences defaultPrefs;

	SharedPreferences.Editor prefsEditor;
	/**
	 * Each snapper step clears this flag, and a snapper that reaches zero sets it again. While it
	 * is false every colour test in the mask listener fails, so no wheel or button can be grabbed
	 * mid-animation.
	 */
	boolean wheelIdle = true;
	/**
	 * The mask listener sets these on ACTION_DOWN from the colour under the finger.
	 * rotateSelectedWheel and each wheel listener's return value read them.
	 */
	boolean touchingSmall = false;
	boolean touchingMedium = false;
	boolean touchingBig = false;
	boolean touchingButton = false;
	/**
	 * The matrixAngle of each wheel, recorded when its drag ends and before the release snap. The
	 * button check and snapWheels read these values, and snapWheels sets them back to zero.
	 */
	private int bigWheelAngle = 0;
	private int mediumWheelAngle = 0;
	private int smallWheelAngle = 0;
	/**
	 * Suffix for the themed drawable names and index into the ResetHelper icon arrays.
	 */
	private int themeIndex = 0;

	// Accelerometer used to detect the device being turned face down

	SensorManager sensorManager;
	Sensor accelerometer;
	boolean sensorAvailable;

	// Fingerprint
	boolean hasFingerprint = false;
	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float zForce = event.values[2];
			Log.i("z_value", zForce + "");

			// sensorArmed starts false, so a device already lying face down when the screen opens
			// triggers nothing until a reading with z at or above zero arms it.
			if (zForce >= 0) {
				sensorArmed = true;
			} else if (zForce <= -8 && AppSettings.isFlipToOpenEnabled(getApplicationContext()) && sensorArmed) {
				// Device turned face down: open the app once until it faces up again.
				sensorArmed = false;
				Intent openActivity = new Intent(getApplicationContext(),
						WOpenAppActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the current task, so Back cannot lead
				// from the opened screen to this dial.
				openActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(openActivity);
				finish();
			}

		}
	};

	boolean sensorArmed = false;

	/**
	 * Converts a touch point into a counter-clockwise angle from 0 to 360 around the mask centre,
	 * with 0 pointing right. On a 200x200 mask, the point (200,0) gives dx=100 and dy=100, so
	 * asin(0.707)=45; (0,0) falls in quadrant 2 and gives 135; (100,200) gives 360-90=270.
	 */
	private double touchAngle(double x, double y) {

		double dx = x - maskBitmap.getWidth() / 2.0;
		// Screen y grows downward, so it is flipped here to make dy positive above the centre.
		double dy = maskBitmap.getHeight() - y - maskBitmap.getHeight() / 2.0;

		double degrees = 0.0;
		switch (quadrantOf(dx, dy)) {
		case 1:
		{
			degrees = Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
		}
		break;
		case 2:
			degrees = 180 - Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
			break;
		case 3:
			// Here the sine is negative, so negating it gives the amount past 180; dx=-100,
			// dy=-100 gives 180+45=225.
			degrees = 180 + (Math.asin(dy / Math.hypot(dx, dy)) * (-1) * 180 / Math.PI);
			break;
		case 4:
			degrees = 360 + Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
			break;
		}
		return degrees;
	}

	/**
	 * Points on an axis go to the lower quadrant number: dx=0 counts as quadrants 1 or 4, and dy=0
	 * counts as 1 or 2.
	 */
	private static int quadrantOf(double dx, double dy) {

		if (dx >= 0.0) {
			if (dy >= 0) {
				return 1;
			} else {
				return 4;
			}
		} else {
			if (dy >= 0) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	/**
	 * Animates a wheel by reposting itself on the view's queue, so one step runs per message. Each
	 * run turns the wheel by step degrees toward the sign of angle and moves angle one unit closer
	 * to zero. The final run, at zero, marks the wheels idle.
	 */
	private class SmallWheelSnapper implements Runnable {
		private int step;
		private float angle;
		private int mode;

		SmallWheelSnapper(float startAngle, int type) {
			angle = startAngle;
			mode = type;
			// In mode 1 the total turn equals the start angle. Mode 0 moves 2° a step, so callers
			// pass half the wanted turn.
			step = type == 0 ? 2 : 1;
		}

		@Override
		public void run() {
			wheelIdle = false;
			if (Math.abs(angle) > 0) {
				if (angle > 0) {
					rotateSmallWheel(step);
				} else {
					rotateSmallWheel(-step);
				}
				// Callers start from whole numbers, so subtracting 1 lands exactly on zero and the
				// loop ends.
				angle = angle > 0 ? angle - 1 : angle + 1;
				smallWheelView.post(this);
			} else {
				wheelIdle = true;
				if (mode == 0) {
					// Mode 0 returns the wheel to rest. Resetting to identity discards any
					// rounding the stepped rotations left behind.
					smallWheelMatrix.reset();
					smallWheelView.setImageMatrix(smallWheelMatrix);
				}
			}
		}
	}

	/**
	 * Same stepping as SmallWheelSnapper, applied to the medium wheel's matrix and view.
	 */
	private class MediumWheelSnapper implements Runnable {

		private int step;
		private float angle;
		private int mode;

		MediumWheelSnapper(float startAngle, int type) {
			angle = startAngle;
			mode = type;
			step = type == 0 ? 2 : 1;
		}

		@Override
		public void run() {
			wheelIdle = false;
			if (Math.abs(angle) > 0) {
				if (angle > 0) {
					rotateMediumWheel(step);
				} else {
					rotateMediumWheel(-step);
				}
				angle = angle > 0 ? angle - 1 : angle + 1;
				mediumWheelView.post(this);
			} else {
				wheelIdle = true;
				if (mode == 0) {
					mediumWheelMatrix.reset();
					mediumWheelView.setImageMatrix(mediumWheelMatrix);
				}
			}
		}

	}

	/**
	 * Same stepping as SmallWheelSnapper, applied to the big wheel's matrix and view.
	 */
	private class BigWheelSnapper implements Runnable {
		private int step;
		private float angle;
		private int mode;

		BigWheelSnapper(float startAngle, int type) {
			angle = startAngle;
			mode = type;
			step = type == 0 ? 2 : 1;
		}

		@Override
		public void run() {
			wheelIdle = false;
			if (Math.abs(angle) > 0) {
				if (angle > 0) {
					rotateBigWheel(step);
				} else {
					rotateBigWheel(-step);
				}
				angle = angle > 0 ? angle - 1 : angle + 1;
				bigWheelView.post(this);
			} else {
				wheelIdle = true;
				if (mode == 0) {
					bigWheelMatrix.reset();
					bigWheelView.setImageMatrix(bigWheelMatrix);
				}
			}
		}
	}

	/**
	 * Rounds a signed angle to the nearest multiple of 36 and keeps its sign. For example, 40
	 * falls in [18,54) and gives 36, -100 gives -108, and 170 gives 180.
	 */
	private int snapAngle(int angle) {
		int signedTheta;
		if (angle > 0) {
			signedTheta = 1;
		} else {
			signedTheta = -1;
		}

		int absTheta = Math.abs(angle);

		if (absTheta >= 18 && absTheta < 54) {
			return 36 * signedTheta;
		}

		if (absTheta >= 54 && absTheta < 90) {
			return 36 * 2 * signedTheta;
		}

		if (absTheta >= 90 && absTheta < 126) {
			return 36 * 3 * signedTheta;
		}

		if (absTheta >= 126 && absTheta < 162) {
			return 36 * 4 * signedTheta;
		}

		if (absTheta >= 162 && absTheta <= 180) {
			return 36 * 5 * signedTheta;
		}

		// Magnitudes under 18 round to rest. matrixAngle never returns more than 180, so no larger
		// band is needed.
		return 0;
	}

	/**
	 * Reads the rotation back from the matrix. After postRotate(θ), MSCALE_X is cosθ and MSKEW_X
	 * is -sinθ, so the result is -θ in the range -180 to 180. A clockwise turn of 30° reads as
	 * -30.
	 */
	private int matrixAngle(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		double rotationAngle = Math.atan2(values[Matrix.MSKEW_X],
				values[Matrix.MSCALE_X]) * (180 / Math.PI);
		return (int) Math.round(rotationAngle);
	}

	/**
	 * The pivot is the mask centre. The wheel bitmaps are scaled to the mask's size, so it is each
	 * wheel's centre too. Integer division rounds odd sizes down.
	 */
	private void rotateSmallWheel(float angle) {
		smallWheelMatrix.postRotate(angle, maskBitmap.getWidth() / 2,
				maskBitmap.getHeight() / 2);
		smallWheelView.setImageMatrix(smallWheelMatrix);
	}

	private void rotateMediumWheel(float angle) {
		mediumWheelMatrix.postRotate(angle, maskBitmap.getWidth() / 2,
				maskBitmap.getHeight() / 2);
		mediumWheelView.setImageMatrix(mediumWheelMatrix);
	}

	private void rotateBigWheel(float angle) {
		bigWheelMatrix.postRotate(angle, maskBitmap.getWidth() / 2,
				maskBitmap.getHeight() / 2);
		bigWheelView.setImageMatrix(bigWheelMatrix);
	}

	/**
	 * The wheel is chosen by the mask listener's flags, not by the view that received the event.
	 * When neither the small nor the medium flag is set, the big wheel turns.
	 */
	private void rotateSelectedWheel(float angle) {
		if (touchingSmall) {
			rotateSmallWheel(angle);
		} else if (touchingMedium) {
			rotateMediumWheel(angle);
		} else {
			rotateBigWheel(angle);
		}
	}

	/**
	 * Animates each turned wheel back to rest. A stored angle of -40 snaps to -36, so 18 steps of
	 * -2° undo the wheel's 36° clockwise turn and then reset its matrix. A zero angle posts
	 * nothing.
	 */
	private void snapWheels() {
		if (smallWheelAngle != 0) {
			smallWheelView.post(new SmallWheelSnapper(snapAngle(smallWheelAngle) / 2, 0));
		}
		if (mediumWheelAngle != 0) {
			mediumWheelView.post(new MediumWheelSnapper(snapAngle(mediumWheelAngle) / 2, 0));
		}
		if (bigWheelAngle != 0) {
			bigWheelView.post(new BigWheelSnapper(snapAngle(bigWheelAngle) / 2, 0));
		}
		bigWheelAngle = 0; // Reset angle, so no more snapping
		mediumWheelAngle = 0; // Reset angle, so no more snapping
		smallWheelAngle = 0; // Reset angle, so no more snapping
	}

	/**
	 * Turns the selected wheel by the change in touch angle since the last event. A
	 * counter-clockwise finger raises touchAngle, and the resulting negative postRotate turns the
	 * image counter-clockwise, so the wheel follows the finger.
	 */
	class MediumWheelTouchListener implements View.OnTouchListener {
		private double lastAngle;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			double nextAngle;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastAngle = touchAngle(event.getX(), event.getY());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				nextAngle = touchAngle(event.getX(), event.getY());
				// Crossing the 0/360 line gives a large step. Moving from 359 to 1 rotates by
				// 358°, which on screen equals the 2° the finger moved.
				rotateSelectedWheel((float) (lastAngle - nextAngle));
				lastAngle = nextAngle;
				break;
			}
			case MotionEvent.ACTION_UP: {
				mediumWheelAngle = matrixAngle(mediumWheelMatrix);
				// Finishes the turn to the snapped position. A reading of -40 snaps to -36, so the
				// snapper gets -4 and four 1° steps leave the wheel 36° clockwise.
				mediumWheelView.post(new MediumWheelSnapper(mediumWheelAngle - snapAngle(mediumWheelAngle), 1));
				break;
			}
			}
			// Returning false lets the gesture go on to other views, and this view then receives
			// no further events of that gesture.
			return touchingMedium;
		}
	}

	/**
	 * Same drag-and-snap handling as MediumWheelTouchListener, using the small wheel's matrix,
	 * angle field and flag.
	 */
	class SmallWheelTouchListener implements View.OnTouchListener {
		private double lastAngle;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			double nextAngle;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastAngle = touchAngle(event.getX(), event.getY());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				nextAngle = touchAngle(event.getX(), event.getY());
				rotateSelectedWheel((float) (lastAngle - nextAngle));
				lastAngle = nextAngle;
				break;
			}
			case MotionEvent.ACTION_UP: {
				smallWheelAngle = matrixAngle(smallWheelMatrix);
				smallWheelView.post(new SmallWheelSnapper(smallWheelAngle - snapAngle(smallWheelAngle), 1));
				break;
			}
			}
			return touchingSmall;
		}
	}

	/**
	 * On press, reads the mask's colour to pick a target. On release, if the button was pressed,
	 * checks the code.
	 */
	class MaskTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The mask's pixel colour tells which wheel or the button was touched
				if (maskBitmap.getPixel((int) event.getX(), (int) event.getY()) == Color.BLUE
						&& wheelIdle) {
					touchingSmall = true;
					touchingMedium = false;

				} else if (maskBitmap.getPixel((int) event.getX(), (int) event.getY()) == Color.GREEN
						&& wheelIdle) {
					touchingSmall = false;
					touchingMedium = true;

				} else if (maskBitmap.getPixel((int) event.getX(), (int) event.getY()) == Color.RED
						&& wheelIdle) {
					touchingSmall = false;
					touchingMedium = false;
					touchingBig = true;
					touchingButton = false;
					break;

				} else if (maskBitmap.getPixel((int) event.getX(), (int) event.getY()) == Color.YELLOW
						&& wheelIdle) {

					// Showing the pressed image and returning true keeps this gesture here, so its
					// ACTION_UP reaches the code check.
					buttonView.setImageBitmap(buttonPressedBitmap);
					touchingButton = true;
					touchingSmall = false;
					touchingMedium = false;
					touchingBig = false;
					break;
				} else {
					touchingSmall = false;
					touchingMedium = false;
				}

				// Only the blue, green and no-match branches reach this point. The red and yellow
				// branches break early and keep their own flags.
				touchingBig = false;
				touchingButton = false;

				break;
			case MotionEvent.ACTION_UP:
				if (touchingButton) {

					// -180 and 180 are the same wheel position, so both count as 180. Each code is
					// therefore one of 0, ±36, ±72, ±108, ±144 or 180.
					int smallCode = snapAngle(smallWheelAngle) == 180 || snapAngle(smallWheelAngle) == (-180) ? 180 : snapAngle(smallWheelAngle);
					int mediumCode = snapAngle(mediumWheelAngle) == 180 || snapAngle(mediumWheelAngle) == (-180) ? 180 : snapAngle(mediumWheelAngle);
					int bigCode = snapAngle(bigWheelAngle) == 180 || snapAngle(bigWheelAngle) == (-180) ? 180 : snapAngle(bigWheelAngle);

					// All three wheels must match their stored codes.
					if (smallCode == AppSettings.getSmallWheelCode(getApplicationContext())
							&& mediumCode == AppSettings.getMediumWheelCode(getApplicationContext())
							&& bigCode == AppSettings.getBigWheelCode(getApplicationContext())) {

						// The sound plays when the "playsound" preference is missing, because the
						// default is true.
						if (defaultPrefs.getBoolean("playsound", true)) {
							player = MediaPlayer.create(getApplicationContext(),
									R.raw.open1);
							player.setOnCompletionListener(releasePlayer);
							player.start();
						}

						goToChangeCode();
						touchingButton = false;

					} else {
						// On a wrong code the wheels spin home, the button returns to its normal
						// image, and the prompt blinks with the error.
						snapWheels();

						buttonView.setImageBitmap(buttonNormalBitmap);
						notifyText.startAnimation(blinkAnimation);
						notifyText.setText("Wrong Code");

						if (defaultPrefs.getBoolean("playsound", true)) {

							player = MediaPlayer.create(getApplicationContext(),
									R.raw.wrong1);
							player.setOnCompletionListener(releasePlayer);
							player.start();
						}

						Toast.makeText(getApplicationContext(), "Please Enter Correct Password", Toast.LENGTH_LONG).show();

					}
				}
				// Cleared on every release, so the next press must hit the button again.
				touchingButton = false;
				break;
			}
			// True only while a button press is active; every other touch is left to other views.
			return touchingButton;
		}
	}

	/**
	 * Opens WSaveSafeCode with "isfromchange" set. It then snaps the wheels home and finishes, so
	 * Back does not return to the dial.
	 */
	public void goToChangeCode() {

		Intent changePasswordIntent= new Intent(WChangeLockerPasscodeActivity.this,
				WSaveSafeCode.class);
		changePasswordIntent.putExtra("isfromchange" , true);
		startActivity(changePasswordIntent);
		snapWheels();
		finish();
	}

	/**
	 * Waits for the first layout, because the view sizes are zero before it. It then scales every
	 * bitmap to the overlay's size, so the mask, the wheels and the touch coordinates share one
	 * pixel grid.
	 */
	class LayoutReadyListener implements
	ViewTreeObserver.OnGlobalLayoutListener {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onGlobalLayout() {
			// Global layout fires on every layout pass. Removing the listener first makes the
			// scaling run once. This method needs API 16, hence the TargetApi annotation.
			overlayLayoutView.getViewTreeObserver()
			.removeOnGlobalLayoutListener(this);
			// touchAngle and the rotate methods take their centre from this scaled mask.
			maskBitmap = Bitmap.createScaledBitmap(maskBitmap,
					overlayLayoutView.getWidth(), overlayLayoutView.getHeight(),
					true);
			overlayWheelBitmap = Bitmap.createScaledBitmap(overlayWheelBitmap,
					overlayLayoutView.getWidth(), overlayLayoutView.getHeight(),
					true);
			smallWheelBitmap = Bitmap.createScaledBitmap(smallWheelBitmap,
					overlayLayoutView.getWidth(), overlayLayoutView.getHeight(),
					true);
			mediumWheelBitmap = Bitmap.createScaledBitmap(mediumWheelBitmap,
					overlayLayoutView.getWidth(), overlayLayoutView.getHeight(),
					true);
			bigWheelBitmap = Bitmap.createScaledBitmap(bigWheelBitmap,
					overlayLayoutView.getWidth(), overlayLayoutView.getHeight(),
					true);

			buttonNormalBitmap = Bitmap
					.createScaledBitmap(buttonNormalBitmap,
							overlayLayoutView.getWidth(),
							overlayLayoutView.getHeight(), true);
			buttonPressedBitmap = Bitmap
					.createScaledBitmap(buttonPressedBitmap,
							overlayLayoutView.getWidth(),
							overlayLayoutView.getHeight(), true);

			overlayImageView.setImageBitmap(overlayWheelBitmap);

			smallWheelMatrix.postScale(1, 1);
			smallWheelMatrix.postTranslate(0, 0);
			// Only the MATRIX scale type applies the image matrix, so the rotations show only with
			// this setting.
			smallWheelView.setScaleType(ImageView.ScaleType.MATRIX);

			smallWheelView.setImageMatrix(smallWheelMatrix);
			smallWheelView.setImageBitmap(smallWheelBitmap);

			mediumWheelMatrix.postScale(1, 1);
			mediumWheelMatrix.postTranslate(0, 0);
			mediumWheelView.setScaleType(ImageView.ScaleType.MATRIX);
			mediumWheelView.setImageMatrix(mediumWheelMatrix);
			mediumWheelView.setImageBitmap(mediumWheelBitmap);

			bigWheelMatrix.postScale(1, 1);
			bigWheelMatrix.postTranslate(0, 0);
			bigWheelView.setScaleType(ImageView.ScaleType.MATRIX);

			bigWheelView.setImageMatrix(bigWheelMatrix);
			bigWheelView.setImageBitmap(bigWheelBitmap);

			buttonView.setImageBitmap(buttonNormalBitmap);
		}
	}

	/**
	 * Restores the normal prompt once the wrong-code blink ends.
	 */
	class AnimationEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			notifyText.setText("Enter Safe Code");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with other dial screens. The controls this screen does not use are
		// hidden.
		setContentView(R.layout.w_safe_lock);
		findViewById(R.id.btn_setfrgt).setVisibility(View.GONE);
		findViewById(R.id.btn_privacy).setVisibility(View.GONE);
		findViewById(R.id.btn_theme).setVisibility(View.GONE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = defaultPrefs.edit();
		forgotMode = getIntent().getBooleanExtra("isForgot", false);

		fingerprintPassed = false;
		// When the setting is on, a listener from this class is handed to c. Its success callback
		// goes straight to the change screen.
		hasFingerprint = AppSettings.isFingerprintEnabled(this);

		if (hasFingerprint) {
			c.a(this);
			c.a(new CreateFingerprintListener());
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The first accelerometer is used. Without one, the flip gesture is never registered.
		List<Sensor> accelerometers = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// If we have a sensor
		if (accelerometers.size() > 0) {
			// Mark down that a sensor is available
			sensorAvailable = true;
			// Set the sensor to the accelerometer
			accelerometer = accelerometers.get(0);
		} else {
			sensorAvailable = false;
		}

		// Register the accelerometer listner
		if (AppSettings.isFlipToOpenEnabled(getApplicationContext()) && sensorAvailable) {
			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		// Setup runs in order: intro, then security question, then email, then safe code. The
		// first missing step opens its screen and this one finishes. If all steps are done, the
		// dial stays.
		if(!AppSettings.isIntroDone(getApplicationContext())) {
			startActivity(new Intent(getApplicationContext(), WAppIntroActivity.class));
			finish();
		} else {
			if (AppSettings.getSecurityQuestion(getApplicationContext()) == null) {
				startActivity(new Intent(getApplicationContext(), WSecurityQuestionActivity.class));
				finish();
			} else {
				if (AppSettings.getEmail(getApplicationContext()).equals(""))
				{
					startActivity(new Intent(getApplicationContext(), WLockerSetEmailActivity.class).putExtra("fromReset", true));
					finish();
				} else if (!AppSettings.isSafeCodeSet(getApplicationContext())) {
					startActivity(new Intent(getApplicationContext(), WSaveSafeCode.class).putExtra("fromReset", true));
					finish();
				}
			}
		}

		safeLockView = findViewById(R.id.safe_lock);
		appPrefs = getApplicationContext().getSharedPreferences(
				getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

		safeLockView.setScaleType(ImageView.ScaleType.FIT_XY);
		themeIndex = AppSettings.getThemeIndex(getApplicationContext());

		// Themed images are looked up by name built from themeIndex, so each theme needs drawables
		// with these names.
		backgroundBitmap = BitmapFactory.decodeResource(
				getApplicationContext().getResources(),
				getApplicationContext().getResources().getIdentifier(
						"bg" + themeIndex, "drawable",
						getApplicationContext().getPackageName()));
		safeLockView.setImageBitmap(backgroundBitmap);

		// Blinking text shown when a wrong code is entered
		blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_anim);
		blinkAnimation.setAnimationListener(new AnimationEndListener());

		findViewById(R.id.btnSetPassword).setVisibility(View.GONE);
		notifyText = findViewById(R.id.txtNotify);
		notifyText.setText("Enter Safe Code");

		maskBitmap = BitmapFactory.decodeResource(
				getApplicationContext().getResources(),
				R.drawable.mask);
		overlayWheelBitmap = BitmapFactory
				.decodeResource(
						getApplicationContext().getResources(),
						getApplicationContext()
						.getResources()
						.getIdentifier(
								"wheel_overlay_" + themeIndex,
								"drawable",
								getApplicationContext()
								.getPackageName()));
		smallWheelBitmap = BitmapFactory
				.decodeResource(
						getApplicationContext().getResources(),
						getApplicationContext()
						.getResources()
						.getIdentifier(
								"wheel_small_" + themeIndex,
								"drawable",
								getApplicationContext()
								.getPackageName()));
		mediumWheelBitmap = BitmapFactory
				.decodeResource(
						getApplicationContext().getResources(),
						getApplicationContext()
						.getResources()
						.getIdentifier(
								"wheel_medium_" + themeIndex,
								"drawable",
								getApplicationContext()
								.getPackageName()));

		bigWheelBitmap = BitmapFactory
				.decodeResource(
						getApplicationContext().getResources(),
						getApplicationContext()
						.getResources()
						.getIdentifier(
								"wheel_big_" + themeIndex,
								"drawable",
								getApplicationContext()
								.getPackageName()));

		// The button's normal and pressed icons come from parallel arrays indexed by the same
		// theme.
		buttonNormalBitmap = BitmapFactory
				.decodeResource(getResources(),
						ResetHelper.lockIcons[themeIndex]);
		buttonPressedBitmap = BitmapFactory.decodeResource(getResources(),
				ResetHelper.lockSetIcons[themeIndex]);

		overlayImageView = findViewById(R.id.imgOverlay);
		smallWheelView = findViewById(R.id.imgSmallWheel);
		mediumWheelView = findViewById(R.id.imgMediumWheel);
		bigWheelView = findViewById(R.id.imgBigWheel);
		overlayLayoutView = findViewById(R.id.imgOverlay);
		maskView = findViewById(R.id.imgMask);
		buttonView = findViewById(R.id.imgButton);

		overlayLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutReadyListener());
		maskView.setOnTouchListener(new MaskTouchListener());
		smallWheelView.setOnTouchListener(new SmallWheelTouchListener());
		mediumWheelView.setOnTouchListener(new MediumWheelTouchListener());

		// Same handling as the other wheel listeners, but it posts a snapper only when a
		// correction is needed. A zero snapper would only mark the wheels idle.
		bigWheelView.setOnTouchListener(new View.OnTouchListener() {
			private double lastAngle;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				double nextAngle;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					lastAngle = touchAngle(event.getX(), event.getY());
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					nextAngle = touchAngle(event.getX(), event.getY());
					rotateSelectedWheel((float) (lastAngle - nextAngle));
					lastAngle = nextAngle;
					break;
				}
				case MotionEvent.ACTION_UP: {
					bigWheelAngle = matrixAngle(bigWheelMatrix);
					int angleToRotate = bigWheelAngle - snapAngle(bigWheelAngle);
					if(angleToRotate!=0) {
						bigWheelView.post(new BigWheelSnapper(angleToRotate, 1));
					}
					break;
				}
				}
				return touchingBig;
			}
		});
	}

	/**
	 * The single-int callback opens the change screen unless fingerprintPassed is set. The
	 * five-argument callback only shows a mismatch toast.
	 */
	class CreateFingerprintListener implements b_2
	{

		@Override
		public void a(int moduleTag) {
			if (!fingerprintPassed)
			{
				goToChangeCode();
			}
		}

		@Override
		public void a(a_2 reason, boolean fatal,
				CharSequence message, int moduleTag, int errorCode) {
			Toast.makeText(getApplicationContext(), "Finger Print Not match!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same behaviour as CreateFingerprintListener; onResume registers this one.
	 */
	class ResumeFingerprintListener implements b_2 {

		@Override
		public void a(int moduleTag) {
			if (!fingerprintPassed)
			{
				goToChangeCode();
			}
		}

		@Override
		public void a(a_2 reason, boolean fatal,
				CharSequence message, int moduleTag, int errorCode) {
			Toast.makeText(getApplicationContext(), "Finger Print Not match!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Re-reads the setting on every resume and hands c a fresh listener, so changes made on other
	 * screens take effect here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hasFingerprint = AppSettings.isFingerprintEnabled(this);
		if (hasFingerprint) {
			c.a(this);
			c.a(new ResumeFingerprintListener());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Listen again to the accelerometer that onStop let go
		if (AppSettings.isFlipToOpenEnabled(getApplicationContext()) && sensorAvailable)
			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Don't receive any more updates from the accelerometer
		if (AppSettings.isFlipToOpenEnabled(getApplicationContext()) && sensorAvailable)
			sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that finishes in onCreate never reaches onStop, so the listener goes here too
		if (sensorAvailable)
			sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

	}
}
