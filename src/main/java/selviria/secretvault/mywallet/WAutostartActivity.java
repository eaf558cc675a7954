/*
 * Shows a screen whose button opens the device's autostart settings through AppSettings. While the
 * flip option is on and the device has an accelerometer, a listener watches the z axis; when the
 * device is turned face down after having been face up, it launches WOpenAppActivity in a new task
 * and closes this screen. Pressing Back also loads and shows an AdBanner.
 */
package selviria.secretvault.mywallet;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import selviria.secretvault.mywallet.util.AppSettings;

public class WAutostartActivity extends android.support.v7.app.AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout autostartLayout;
    Intent intent;

    SensorManager sensorManager;
    Sensor sensor;
    boolean hasSensor;

    private SensorEventListener sensorListener = new AccelerometerListener();
    /**
     * Starts false, so opening the screen with the device already face down does not trigger until
     * it has been turned up.
     */
    boolean wasUpright = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdBanner.load();
        AdBanner.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_activity_autostart);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Auto start permission");
        toolbar.setTitleTextColor(getResources().getColor(R.color.heading_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp_selector);

        autostartLayout = findViewById(R.id.btn_autostart);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

        // Only the first accelerometer is used; without one hasSensor stays false, and onResume
        // and onStop skip the listener.
        if (sensorList.size() > 0) {
            hasSensor = true;
            sensor = sensorList.get(0);
        } else {
            hasSensor = false;
        }

        intent = new Intent();

        autostartLayout.setOnClickListener(new ButtonClickListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppSettings.isFlipEnabled(getApplicationContext()) && hasSensor) {
            sensorManager.registerListener(
                    sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppSettings.isFlipEnabled(getApplicationContext()) && hasSensor) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    class AccelerometerListener implements SensorEventListener {

        // Turning the device face down after it was face up opens WOpenAppActivity
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // values[2] is acceleration along the screen's z axis in m/s², about +9.8 lying face
            // up and -9.8 face down.
            float z_value = sensorEvent.values[2];
            Log.i("z_value", "" + z_value);

            // Any non-negative reading arms the trigger; readings between 0 and -8 change nothing.
            if (z_value >= 0) {
                wasUpright = true;
                return;
            }

            // With wasUpright set, a reading of -9.5 launches the next screen, while -5 is
            // ignored.
            if (z_value <= -8) {
                if (AppSettings.isFlipEnabled(getApplicationContext()) && wasUpright) {
                    // Disarming first keeps further face-down readings from launching again before
                    // the device is turned back up.
                    wasUpright = false;
                    Intent intent = new Intent(getApplicationContext(),
                            WOpenAppActivity.class);
                    // The intent is started from the application context, which needs NEW_TASK;
                    // CLEAR_TASK clears the existing task so WOpenAppActivity becomes its root.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AppSettings.openAutostartSettings(getApplicationContext());
        }
    }
}
