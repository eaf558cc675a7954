/*
 * Lists the files in the "themes" asset folder as a grid and records the tapped position as the
 * selected theme, both in AppSettings and in the static selectedTheme. onCreate reads the screen
 * size, the first accelerometer and the stored selection, then builds ThemeAdapter from the asset
 * names and the screen width. With flip mode on, a listener added in onResume and removed in
 * onStop clears the task, starts WOpenAppActivity and closes this screen after a face-up to
 * face-down turn.
 */
package selviria.secretvault.mywallet;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selviria.secretvault.mywallet.adapter.ThemeAdapter;
import selviria.secretvault.mywallet.util.AppSettings;

public class WThemesActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared across instances and outlives this screen. It is loaded from
     * AppSettings in onCreate and rewritten on each tap.
     */
    public static int selectedTheme;

    /**
     * Starting values, replaced by the real display size in onCreate before the adapter is built.
     */
    int screenHeight = 170;
    int screenWidth = 240;

    SensorManager sensorManager;
    boolean hasSensor;
    Sensor sensor;

    private SensorEventListener sensorListener = new ThemesFlipListener();
    boolean flipped = false;

    GridView themeGrid;
    Toolbar toolbar;

    ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_activity_themes);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Themes");
        toolbar.setTitleTextColor(getResources().getColor(R.color.heading_text));
        setSupportActionBar(toolbar);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer, hasSensor is false and the flip listener is never registered.
        if (sensors.size() > 0) {
            hasSensor = true;
            sensor = sensors.get(0);
        }
        else
            hasSensor = false;

        selectedTheme = AppSettings.getSelectedTheme(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp_selector);

        themeGrid = findViewById(R.id.themeGrid);
        // Stays null if listing the asset folder throws. That leads to the toast below and a grid
        // with no adapter.
        String[] themes = null;
        try {
            themes = getAssets().list("themes");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (themes != null) {
            // Grid position p maps to themes[p], in the order the asset listing returned.
            ArrayList<String> themeList = new ArrayList<String>(Arrays.asList(themes));

            // Of the two display sizes, only the width goes to the adapter.
            themeAdapter = new ThemeAdapter(getApplicationContext(), themeList, screenWidth);

            themeGrid.setAdapter(themeAdapter);
        } else {
            Toast.makeText(getApplicationContext(), "Something Wrong!", Toast.LENGTH_LONG).show();
        }

        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is the stored theme number; tapping the third cell, for
                // example, saves 2.
                WThemesActivity.selectedTheme = position;
                AppSettings.setSelectedTheme(getApplicationContext(), position);

                // Makes the grid rebind its cells, so the new selection can be redrawn.
                themeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts the same as back on this screen.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Launch app on detecting FlipMode
        if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
            if (hasSensor)
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The setting is read again, so the listener is removed only if flip mode is still on at
        // stop time.
        if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
            // Unregister FlipMode listener
            if (hasSensor)
                sensorManager.unregisterListener(sensorListener);
        }
    }

    class ThemesFlipListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // z is the acceleration out of the screen: about +9.8 m/s² face-up and -9.8 face-down.
            // Readings between -8 and 0 change nothing.
            float z = event.values[2];
            Log.i("z_value", "" + z);
            if (z >= 0) {
                flipped = true;
            }
            else if (z <= -8) {
                if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
                    if (flipped) {
                        flipped = false;
                        Intent i = new Intent(getApplicationContext(), WOpenAppActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task first, so back cannot return
                        // to the themes screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
    }
}
