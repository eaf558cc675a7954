/*
 * Runs a screen where the user sets a passcode by turning three wheel images and pressing a button
 * twice, once to enter the code and once to confirm it. The mask listener reads the colour of the
 * mask bitmap under the finger to pick the small wheel, the medium wheel or the red zone. The
 * wheel listeners then turn the picked wheel's matrix by the change in touch angle. On release,
 * the wheel's net rotation is read back from its matrix, and a self-reposting spinner runnable
 * eases it to the nearest 36-degree step. The confirm listener stores the snapped angles, compares
 * them with a second entry and saves them through AppSettings on a match. While app lock is
 * enabled, an accelerometer listener opens WOpenAppActivity when the phone is turned face down
 * after lying face up.
 */
package selviria.secretvault.mywallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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

import java.util.List;

public class WSaveSafeCode extends Activity{
	
	/**
	 * Codes captured at the first press; each is a snapped angle from -144 to 180 in steps of 36,
	 * with -180 folded into 180.
	 */
	int firstSmallCode;
	int firstMediumCode;
	int firstBigCode;
	/**
	 * Codes captured at the confirming press, in the same range; all three must equal the first
	 * ones before the passcode is saved.
	 */
	int confirmSmallCode;
	int confirmMediumCode;
	int confirmBigCode;
	
	Animation blinkAnimation;
	TextView notifyText;
	SensorManager sensorManager;
	Sensor accelerometer;
	/**
	 * True when the device lists at least one accelerometer; every register and unregister call
	 * tests it, so the accelerometer field is never used when none was found.
	 */
	boolean hasSensor;
	
	ImageView lockImage;
	Bitmap overlayBitmap,smallWheelBitmap,mediumWheelBitmap,bigWheelBitmap,maskBitmap,
	backgroundBitmap;
	
	/**
	 * Picks the themed drawables: the background and wheel images are looked up by name with this
	 * number appended, and the button images come from indexing the ResetHelper arrays.
	 */
	int themeIndex=0;
	ImageView overlayView,smallWheelView,maskView,buttonView,mediumWheelView,bigWheelView;
	ImageButton setPasswordButton;
	Bitmap buttonNormalBitmap,buttonPressedBitmap;
	
	/**
	 * Net rotation of each wheel as last read from its matrix on ACTION_UP, in -180..180; the
	 * confirm listener snaps these to form the code, and springBack zeroes them.
	 */
	private int bigWheelAngle=0,mediumWheelAngle=0,smallWheelAngle=0;
	/**
	 * redZoneActive is set when a touch lands on the red part of the mask and decides whether the
	 * big wheel keeps the gesture; spinIdle is false while a spinner is turning a wheel, and the
	 * mask listener picks a wheel only while it is true.
	 */
	boolean redZoneActive=false,spinIdle=true;	
	
	/**
	 * Each matrix accumulates every rotation applied to its wheel around the mask centre, until a
	 * type-0 spinner resets it to identity.
	 */
	Matrix bigWheelMatrix=new Matrix();
	Matrix mediumWheelMatrix=new Matrix();
	Matrix smallWheelMatrix=new Matrix();	
	
	/**
	 * The two wheel flags are set on each ACTION_DOWN by the mask listener, and at most one of
	 * them is true; when both are false, rotateActiveWheel turns the big wheel.
	 */
	boolean mediumWheelSelected=false,maskTouchConsumed=false,smallWheelSelected=false;
	/**
	 * isFromChange comes from the launching intent and chooses between simply finishing and
	 * opening WOpenAppActivity after a save.
	 */
	boolean confirmPhase=false,isFromChange=false;
	/**
	 * Set whenever the screen faces up; a face-down reading launches only while this is set.
	 */
	boolean faceUpArmed = false;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_safe_lock);
		findViewById(R.id.btn_setfrgt).setVisibility(View.GONE);
		findViewById(R.id.btn_privacy).setVisibility(View.GONE);
		findViewById(R.id.btn_theme).setVisibility(View.GONE);
		// A missing extra defaults to false, which takes the first-setup path: that path opens
		// WOpenAppActivity and turns app lock on after saving.
		isFromChange = getIntent().getBooleanExtra("isfromchange",false);
		confirmPhase=false;
		blinkAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_anim);		
		notifyText=findViewById(R.id.txtNotify);	
		notifyText.setText("Enter New Passcode!");
		lockImage=findViewById(R.id.safe_lock);
		
			themeIndex=AppSettings.getThemeIndex(getApplicationContext());
			// getIdentifier resolves the drawable named "bg" plus the theme number at run time, so
			// each theme needs drawables that follow this naming.
			backgroundBitmap=BitmapFactory.decodeResource(getApplicationContext().getResources(),
					getApplicationContext().getResources().getIdentifier("bg"+themeIndex, "drawable", getApplicationContext().getPackageName()));
			
		lockImage.setScaleType(ImageView.ScaleType.FIT_XY);	
		lockImage.setImageBitmap(backgroundBitmap);			
				
		maskBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mask);
		
			overlayBitmap=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wheel_overlay_"+themeIndex, "drawable", getPackageName()));
			smallWheelBitmap=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wheel_small_"+themeIndex, "drawable", getPackageName()));	
			mediumWheelBitmap=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wheel_medium_"+themeIndex, "drawable", getPackageName()));
			bigWheelBitmap=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wheel_big_"+themeIndex, "drawable", getPackageName()));
			// The button artwork comes from arrays indexed by themeIndex, so themeIndex must be a
			// valid index in each of them.
			buttonNormalBitmap=BitmapFactory.decodeResource(getResources(), ResetHelper.lockIcons[themeIndex]);
			buttonPressedBitmap=BitmapFactory.decodeResource(getResources(), ResetHelper.lockSetIcons[themeIndex]);
			
		smallWheelView=findViewById(R.id.imgSmallWheel);
		mediumWheelView=findViewById(R.id.imgMediumWheel);
		bigWheelView=findViewById(R.id.imgBigWheel);
		overlayView=findViewById(R.id.imgOverlay);
		maskView=findViewById(R.id.imgMask);
		buttonView=findViewById(R.id.imgButton);
		buttonView.setVisibility(View.GONE);
		overlayView.setImageBitmap(overlayBitmap);
		setPasswordButton=findViewById(R.id.btnSetPassword);
		setPasswordButton.setBackgroundResource(ResetHelper.buttonNormalIcons[themeIndex]);
		setPasswordButton.setOnClickListener(new ConfirmClickListener());
		
		// The bitmaps can be scaled only once the overlay has been measured, so scaling waits for
		// the first layout pass.
		overlayView.getViewTreeObserver().addOnGlobalLayoutListener(new WheelLayoutListener());
		maskView.setOnTouchListener(new MaskTouchListener());	
		smallWheelView.setOnTouchListener(new SmallWheelTouchListener());
		mediumWheelView.setOnTouchListener(new MediumWheelTouchListener());
		bigWheelView.setOnTouchListener(new BigWheelTouchListener());
		
		//Accelerometer for the face-down gesture
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> accelerometers = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (accelerometers.size() > 0) {
			hasSensor = true;
			accelerometer = accelerometers.get(0);

		} else
			hasSensor = false;

		// The listener is registered only when app lock is on; onStop and onRestart unregister and
		// re-register it under the same test.
		if (AppSettings.isAppLockEnabled(getApplicationContext())&& hasSensor)
			sensorManager.registerListener(faceDownListener, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);			
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
			// Frees the pixel memory of the wheel, mask and button bitmaps and nulls their fields.
			if(overlayBitmap!=null){
				overlayBitmap.recycle();
				overlayBitmap=null;
			}
			if(smallWheelBitmap!=null){
				smallWheelBitmap.recycle();
				smallWheelBitmap=null;
			}
			if(mediumWheelBitmap!=null){
				mediumWheelBitmap.recycle();
				mediumWheelBitmap=null;
			}
			if(bigWheelBitmap!=null){
				bigWheelBitmap.recycle();
				bigWheelBitmap=null;
			}
			if(maskBitmap!=null){
				maskBitmap.recycle();
				maskBitmap=null;
			}
			if(buttonPressedBitmap!=null){
				buttonPressedBitmap.recycle();
				buttonPressedBitmap=null;
			}
			if(buttonNormalBitmap!=null){
				buttonNormalBitmap.recycle();
				buttonNormalBitmap=null;
			}
			
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Listen again to the accelerometer that onStop let go
		if (AppSettings.isAppLockEnabled(getApplicationContext())&& hasSensor)
			sensorManager.registerListener(faceDownListener, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	protected void onStop() {
		super.onStop();

		if (AppSettings.isAppLockEnabled(getApplicationContext())&& hasSensor)
			sensorManager.unregisterListener(faceDownListener);
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Converts a touch point to degrees from 0 to 360, measured counter-clockwise from the
	 * positive x axis around the centre of the mask bitmap. For a 200x200 mask, touch (150,100)
	 * gives x=50, y=0 and 0 degrees; touch (100,50) gives y=50 and 90 degrees; touch (100,150)
	 * gives y=-50, quadrant 4 and -90+360 = 270.
	 */
	private double touchAngle(double x, double y) {
		double angle, hypotenuse, xCenter, yCenter;
		xCenter = maskBitmap.getWidth() / 2.0;
		yCenter = maskBitmap.getHeight() / 2.0;
		x = x - xCenter;
		// Screen y grows downwards, so it is mirrored against the bitmap height before being
		// centred, making up positive.
		y = maskBitmap.getHeight() - y;
		y = y - yCenter;

		// asin alone covers only -90..90, so each quadrant maps the result onto its own 90-degree
		// span; a point straight left of centre falls in quadrant 2 and gives 180-0 = 180.
		switch (quadrantOf(x, y)) {
		case 1:
			hypotenuse = Math.hypot(x, y);
			angle = Math.asin(y / hypotenuse);
			angle = 180 / Math.PI * angle;
			break;
		case 2:
			hypotenuse = Math.hypot(x, y);
			y = Math.abs(y);
			angle = Math.asin(y / hypotenuse);
			angle = 180 / Math.PI * angle;
			angle = 180 - angle;
			break;
		case 3:
			hypotenuse = Math.hypot(x, y);
			y = Math.abs(y);
			angle = Math.asin(y / hypotenuse);
			angle = 180 / Math.PI * angle;
			angle = 180 + angle;
			break;
		case 4:
			hypotenuse = Math.hypot(x, y);
			angle = Math.asin(y / hypotenuse);
			angle = 180 / Math.PI * angle;
			angle = 360 + angle;
			break;
		default:
			angle = 0;
		}

		return angle;
	}

	/**
	 * Points on an axis go to the positive side: x=0 counts as right and y=0 as upper, so (0,0) is
	 * quadrant 1.
	 */
	private static int quadrantOf(double x, double y) {
		if (x >= 0) {
			if (y >= 0)
				return 1;
			else
				return 4;
		} else {
			if (y >= 0)
				return 2;
			else
				return 3;
		}
	}

	/**
	 * Rounds to the nearest multiple of 36 with the same sign, and half-steps round away from
	 * zero: 17 gives 0, 18 gives 36, 100 gives 108 and -170 gives -180. Exactly 0, and any
	 * magnitude above 180, give 0, so input is expected in -180..180, the range readMatrixAngle
	 * returns.
	 */
	private int snapAngle(int angle) {
		int roundedValue = 0;
		if (angle > 0) {
			angle = Math.abs(angle);
			if (angle >= 18 && angle < 54) {
				roundedValue = 36 * 1;
			} else if (angle >= 54 && angle < 90) {
				roundedValue = 36 * 2;
			} else if (angle >= 90 && angle < 126) {
				roundedValue = 36 * 3;
			} else if (angle >= 126 && angle < 162) {
				roundedValue = 36 * 4;
			} else if (angle >= 162 && angle <= 180) {
				roundedValue = 36 * 5;
			} else {
				roundedValue = 0;
			}
		} else if (angle < 0) {
			angle = Math.abs(angle);
			if (angle >= 18 && angle < 54) {
				roundedValue = -(36 * 1);
			} else if (angle >= 54 && angle < 90) {
				roundedValue = -(36 * 2);
			} else if (angle >= 90 && angle < 126) {
				roundedValue = -(36 * 3);
			} else if (angle >= 126 && angle < 162) {
				roundedValue = -(36 * 4);
			} else if (angle >= 162 && angle <= 180) {
				roundedValue = -(36 * 5);
			} else {
				roundedValue = 0;
			}
		}
		return roundedValue;
	}

	/**
	 * Android stores a rotation by t as MSCALE_X = cos t and MSKEW_X = -sin t, so atan2 here
	 * yields -t in whole degrees, in -180..180. A wheel turned by +50 reads -50, and since only
	 * the net angle survives, 370 degrees of dragging reads -10.
	 */
	private int readMatrixAngle(Matrix matrix){
		float[] values = new float[9];
		matrix.getValues(values);
		return (int)Math.round(Math.atan2(values[Matrix.MSKEW_X],values[Matrix.MSCALE_X])*(180/Math.PI));
	}
	private void rotateSmallWheel(final float degrees) {
		// The pivot is the mask centre, the same point touchAngle measures from, so the wheel
		// turns around the point the finger circles.
		smallWheelMatrix.postRotate(degrees,maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
		smallWheelView.setImageMatrix(smallWheelMatrix);
	}	
	private void rotateMediumWheel(final float degrees) {
		mediumWheelMatrix.postRotate(degrees, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
		mediumWheelView.setImageMatrix(mediumWheelMatrix);
	}
	private void rotateBigWheel(final float degrees) {
		bigWheelMatrix.postRotate(degrees, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
		bigWheelView.setImageMatrix(bigWheelMatrix);
	}
	
	/**
	 * Turns the wheel chosen by the mask listener rather than the view that got the touch: small
	 * when smallWheelSelected is set, else medium when mediumWheelSelected is set, else big,
	 * including after a red-zone or unmatched touch.
	 */
	private void rotateActiveWheel(final float degrees){
		if(smallWheelSelected){
			smallWheelMatrix.postRotate(degrees,maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
			smallWheelView.setImageMatrix(smallWheelMatrix);
		}else if(mediumWheelSelected){
			mediumWheelMatrix.postRotate(degrees, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
			mediumWheelView.setImageMatrix(mediumWheelMatrix);
		}else{
			bigWheelMatrix.postRotate(degrees, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2);
			bigWheelView.setImageMatrix(bigWheelMatrix);
		}
	}
	
	/**
	 * Posts a type-0 spinner for each wheel that is off zero to turn it back to rest, then zeroes
	 * the stored angles at once; the spinners already hold their amounts, so zeroing does not stop
	 * them. A stored -36 posts -18 steps of 2 degrees, undoing the wheel's +36-degree turn.
	 */
	private void springBack(){
		if(smallWheelAngle!=0)
			smallWheelView.post(new SmallWheelSpinner((float)snapAngle(smallWheelAngle)/2,0));
		if(mediumWheelAngle!=0)
			mediumWheelView.post(new MediumWheelSpinner((float)snapAngle(mediumWheelAngle)/2,0));
		if(bigWheelAngle!=0)
			bigWheelView.post(new BigWheelSpinner((float)snapAngle(bigWheelAngle)/2,0));
		
		bigWheelAngle=0;
		mediumWheelAngle=0;
		smallWheelAngle=0;
	}	
	
	//WHEEL step-wise spin runnables, reposted until the remaining angle is used up
	private class SmallWheelSpinner implements Runnable{
		/**
		 * value counts the remaining steps and stepSize is the degrees per step; type 0 uses
		 * 2-degree steps and resets the matrix at the end, while any other type uses 1-degree
		 * steps and keeps the result.
		 */
		private float value,stepSize;
		private int type;
		SmallWheelSpinner(float steps,int type){
			this.value=steps;
			this.type=type;
			if(type==0)
				this.stepSize=2.0f;
			else
				this.stepSize=1.0f;
		}
		@Override
		public void run() {
			spinIdle=false;
			if(Math.abs(value)>0){
				if(value>0)
					rotateSmallWheel(stepSize);
				else
					rotateSmallWheel(-stepSize);
				
				
				if(value>0)
					value-=1f;
				else
					value+=1f;
					
				smallWheelView.post(this);
			}else{
				spinIdle=true;
				// Ending with an identity matrix puts the wheel exactly at rest, whatever float
				// error the steps left.
				if(type==0){
					smallWheelMatrix.reset();
					smallWheelView.setImageMatrix(smallWheelMatrix);
				}			
			}
		}		
	}
	
	/**
	 * Same stepping scheme as SmallWheelSpinner, applied to the medium wheel's matrix and view.
	 */
	private class MediumWheelSpinner implements Runnable{
		private float value,stepSize;
		private int type;
		MediumWheelSpinner(float steps,int type){
			this.value=steps;
			this.type=type;
			if(type==0)
				this.stepSize=2.0f;
			else
				this.stepSize=1.0f;
		}
		@Override
		public void run() {
			spinIdle=false;
			if(Math.abs(value)>0){
				if(value>0)
					rotateMediumWheel(stepSize);
				else
					rotateMediumWheel(-stepSize);
								
				if(value>0)
					value-=1f;
				else
					value+=1f;
					
				mediumWheelView.post(this);
			}else{
				spinIdle=true;	
				if(type==0){
					mediumWheelMatrix.reset();
					mediumWheelView.setImageMatrix(mediumWheelMatrix);
				}
			}
		}		
	}
	
	/**
	 * Same stepping scheme as SmallWheelSpinner, applied to the big wheel's matrix and view.
	 */
	private class BigWheelSpinner implements Runnable{
		private float value,stepSize;
		private int type;
		BigWheelSpinner(float steps,int type){
			this.value=steps;
			this.type=type;
			if(type==0)
				this.stepSize=2.0f;
			else
				this.stepSize=1.0f;
		}
		@Override
		public void run() {
			spinIdle=false;
			if(Math.abs(value)>0){
				if(value>0)
					rotateBigWheel(stepSize);
				else
					rotateBigWheel(-stepSize);
				
				if(value>0)
					value-=1f;
				else
					value+=1f;
					
				bigWheelView.post(this);
			}else{
				spinIdle=true;	
				if(type==0){
					bigWheelMatrix.reset();
					bigWheelView.setImageMatrix(bigWheelMatrix);
				}
			}
		}		
	}		
	
	//WHEEL Touch Listener
	class BigWheelTouchListener implements View.OnTouchListener{
		/**
		 * Records the angle on ACTION_DOWN, turns the selected wheel on each ACTION_MOVE, and on
		 * ACTION_UP snaps the big wheel with a type-1 spinner. Returning redZoneActive keeps the
		 * rest of the gesture on this view only after a red-zone touch; returning false lets the
		 * touch go on to other views.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			double x = 0, y = 0, angle = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);		
				// lastAngle - angle is positive when the finger moves clockwise on screen.
				// postRotate with a positive angle also turns clockwise on screen, so the wheel
				// follows the finger.
				rotateActiveWheel((float) (lastAngle - angle));
				// Each move turns the wheel by the change since the last event; crossing the axis
				// from 359 to 1 gives 358, which leaves the wheel where -2 would.
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_UP:
				// A wheel dragged +50 reads -50 here, snapAngle gives -36, and the spinner gets
				// -14, turning the wheel 14 degrees back onto a 36-degree step.
				bigWheelAngle=readMatrixAngle(bigWheelMatrix);					
				bigWheelView.post(new BigWheelSpinner(bigWheelAngle-snapAngle(bigWheelAngle),1));
				break;
			}
			return redZoneActive;
		}
		/**
		 * Angle of the previous touch event for this listener, carried from ACTION_DOWN through
		 * each ACTION_MOVE.
		 */
		private double lastAngle;
	}
	
	class MediumWheelTouchListener implements View.OnTouchListener{
		/**
		 * Same handling as BigWheelTouchListener, but for the medium wheel; it keeps the gesture
		 * only while mediumWheelSelected is true.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			double x = 0, y = 0, angle = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);		
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);					
				rotateActiveWheel((float) (lastAngle - angle));		
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_UP:
				mediumWheelAngle=readMatrixAngle(mediumWheelMatrix);					
				mediumWheelView.post(new MediumWheelSpinner(mediumWheelAngle-snapAngle(mediumWheelAngle),1));
				break;
			}
			return mediumWheelSelected;
		}
		private double lastAngle;
	}
	
	class SmallWheelTouchListener implements View.OnTouchListener {
		
		/**
		 * Same handling as BigWheelTouchListener, but for the small wheel; it keeps the gesture
		 * only while smallWheelSelected is true.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			double x = 0, y = 0, angle = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				angle = touchAngle(x, y);				
				rotateActiveWheel((float) (lastAngle - angle));			
				lastAngle = angle;
				break;
			case MotionEvent.ACTION_UP:
				smallWheelAngle=readMatrixAngle(smallWheelMatrix);					
				smallWheelView.post(new SmallWheelSpinner(smallWheelAngle-snapAngle(smallWheelAngle),1));
				break;
			}
			return smallWheelSelected;
		}

		private double lastAngle;
	}
	
	//MASK Touch Listeners: the mask colour under the finger picks the wheel to turn
	class MaskTouchListener implements View.OnTouchListener {
		/**
		 * On ACTION_DOWN, the mask pixel under the finger must equal pure blue, green or red,
		 * alpha included, to pick the small wheel, the medium wheel or the red zone. While a
		 * spinner runs, or on any other colour, all three flags are cleared. The coordinates must
		 * lie inside the mask bitmap, or getPixel throws.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {				
				// Filtered scaling in WheelLayoutListener can blend colours along region edges,
				// and such blended pixels fall through to the else branch.
				if (maskBitmap.getPixel((int) event.getX(), (int) event.getY())==Color.BLUE && spinIdle) {					
					smallWheelSelected=true;
					mediumWheelSelected=false;
					redZoneActive=false;
				} else if (maskBitmap.getPixel((int) event.getX(), (int) event.getY())==Color.GREEN && spinIdle) {					
					smallWheelSelected=false;
					mediumWheelSelected=true;
					redZoneActive=false;
				} else if (maskBitmap.getPixel((int) event.getX(), (int) event.getY())==Color.RED&& spinIdle) {
					smallWheelSelected=false;
					mediumWheelSelected=false;
					redZoneActive=true;
				}else{
					smallWheelSelected=false;
					mediumWheelSelected=false;
					redZoneActive=false;
				}				
				maskTouchConsumed=false;
				break;
			}
			case MotionEvent.ACTION_UP:
				Log.e("TAG", "ACTION UP");
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.e("TAG", "POINTED DOWN");
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			}			

			// maskTouchConsumed is only ever false, so the mask never claims the gesture and the
			// event can continue to other views.
			return maskTouchConsumed;
		}
	}
	
	//WHEEL BitMap Resizer
	class WheelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
		/**
		 * Removes itself first so it runs once, then scales the mask, wheel and button bitmaps to
		 * the overlay's measured size, so touch coordinates, mask lookups and rotation pivots
		 * share one frame. postScale(1,1) and postTranslate(0,0) leave the matrices unchanged, and
		 * the MATRIX scale type makes each view draw through its wheel matrix.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {			
			       overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);           
			       maskBitmap = Bitmap.createScaledBitmap(maskBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       smallWheelBitmap=Bitmap.createScaledBitmap(smallWheelBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       mediumWheelBitmap=Bitmap.createScaledBitmap(mediumWheelBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       bigWheelBitmap=Bitmap.createScaledBitmap(bigWheelBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       buttonNormalBitmap=Bitmap.createScaledBitmap(buttonNormalBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       buttonPressedBitmap=Bitmap.createScaledBitmap(buttonPressedBitmap, overlayView.getWidth(),overlayView.getHeight(), true);
			       
			       smallWheelMatrix.postScale(1f, 1f);
			   	   smallWheelMatrix.postTranslate(0, 0);
			   	   smallWheelView.setScaleType(ImageView.ScaleType.MATRIX);
			   	   smallWheelView.setImageMatrix(smallWheelMatrix);
			   	   smallWheelView.setImageBitmap(smallWheelBitmap);
			   	   
			   	   mediumWheelMatrix.postScale(1f, 1f);
				   mediumWheelMatrix.postTranslate(0, 0);
				   mediumWheelView.setScaleType(ImageView.ScaleType.MATRIX);
				   mediumWheelView.setImageMatrix(mediumWheelMatrix);
				   mediumWheelView.setImageBitmap(mediumWheelBitmap);
				   
				   bigWheelMatrix.postScale(1f, 1f);
				   bigWheelMatrix.postTranslate(0, 0);
				   bigWheelView.setScaleType(ImageView.ScaleType.MATRIX);
				   bigWheelView.setImageMatrix(bigWheelMatrix);
				   bigWheelView.setImageBitmap(bigWheelBitmap);
				   buttonView.setImageBitmap(buttonNormalBitmap);
				   
				   
		}		
	}
	
	//CONFIRM click listener: first press stores the code, second press confirms it
	class ConfirmClickListener implements View.OnClickListener{
		/**
		 * The first press records the snapped codes, then after one second enters the confirm
		 * phase and springs the wheels back; later presses compare fresh snapped codes with the
		 * first ones.
		 */
		@Override
		public void onClick(View view) {
			
	if(!confirmPhase){
				
		// 180 and -180 are the same wheel position, so both fold to 180, and each code takes one
		// of ten values.
		firstSmallCode=snapAngle(smallWheelAngle)==180 || snapAngle(smallWheelAngle)==-180 ? 180 : snapAngle(smallWheelAngle);
		firstMediumCode=snapAngle(mediumWheelAngle)==180 || snapAngle(mediumWheelAngle)==-180 ? 180 : snapAngle(mediumWheelAngle);
		firstBigCode=snapAngle(bigWheelAngle)==180 || snapAngle(bigWheelAngle)==-180 ? 180 : snapAngle(bigWheelAngle);
				
		Toast.makeText(WSaveSafeCode.this, "Please Confirm Code!", Toast.LENGTH_SHORT).show();
		spinIdle=true;
		new CountDownTimer(1000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			@Override
			public void onFinish() {
				confirmPhase=true;			
				notifyText.setText("Enter Confirm Passcode!");
				springBack();
				setPasswordButton.setBackgroundResource(ResetHelper.buttonConfirmIcons[themeIndex]);
			}
		}.start();		
		
	}else {			
		
		confirmSmallCode=snapAngle(smallWheelAngle)==180 || snapAngle(smallWheelAngle)==-180 ? 180 : snapAngle(smallWheelAngle);
		confirmMediumCode=snapAngle(mediumWheelAngle)==180 || snapAngle(mediumWheelAngle)==-180 ? 180 : snapAngle(mediumWheelAngle);
		confirmBigCode=snapAngle(bigWheelAngle)==180 || snapAngle(bigWheelAngle)==-180 ? 180 : snapAngle(bigWheelAngle);
			
		// All three wheels must match, and only then are the codes handed to
		// AppSettings.savePasscode.
		if(firstSmallCode==confirmSmallCode && firstMediumCode==confirmMediumCode && firstBigCode==confirmBigCode){
			AppSettings.savePasscode(getApplicationContext(), confirmSmallCode, confirmMediumCode, confirmBigCode);
			Toast.makeText(WSaveSafeCode.this, "Sucessfully Created Passcode!", Toast.LENGTH_SHORT).show();
			
			// Blocks wheel selection and a second confirm during the delay before leaving.
			spinIdle=false;
			setPasswordButton.setEnabled(false);
			new CountDownTimer(1000,1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					
					// On first setup, the app lock flag is turned on after WOpenAppActivity
					// starts; when changing an existing code, the screen just closes.
					if(!isFromChange){			
						Intent intent=new Intent(getApplicationContext(),WOpenAppActivity.class);
						startActivity(intent);
						finish();						
							
						AppSettings.setAppLockEnabled(getApplicationContext(), true);
					}else {				
					
						finish();		
					}
				}
			}.start();
		}else{
			// confirmPhase stays true, so the next press checks the new entry against the same
			// first codes.
			Toast.makeText(WSaveSafeCode.this, "Passcode Missmatch!", Toast.LENGTH_SHORT).show();
			notifyText.setText("Please retry Confirm Passcode!");
			springBack();
			notifyText.startAnimation(blinkAnimation);
		}	
	  }			
	}	
  }
	
	private SensorEventListener faceDownListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// z is the acceleration perpendicular to the screen with gravity included: about +9.8
			// m/s² lying face up and about -9.8 face down.
			float z_val = event.values[2];
			Log.i("z_value", "" + z_val);
			// Readings between -8 and 0 neither arm nor fire, so a tilted phone does nothing; a
			// full flip from face up to face down opens WOpenAppActivity in a cleared task and
			// closes this screen.
			if (z_val >= 0) {
				faceUpArmed = true;
			} else if (z_val <= -8.0f) {
				if (AppSettings.isAppLockEnabled(getApplicationContext())&& faceUpArmed) {					
					// Disarming first makes later face-down readings do nothing until a face-up
					// reading arms the listener again.
					faceUpArmed = false;
					Intent launchIntent = new Intent(getApplicationContext(),WOpenAppActivity.class);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(launchIntent);
					finish();
				}
			}
		}
	};
}
