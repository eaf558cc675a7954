/*
 * Lets the user pick the keypad sound from a checked list, stores the chosen raw resource id under
 * the "keypad_sound" preference and plays a preview of it. onCreate works out the preview volume,
 * builds a SoundPool suited to the API level, checks the row matching the stored id and finds an
 * accelerometer. onItemClick saves the choice and starts a load whose completion callback plays
 * the sound. With flip mode on, a listener added in onResume and removed in onStop opens
 * WOpenAppActivity in a cleared task after a face-up to face-down turn. onDestroy stops and
 * releases the pool.
 */
package selviria.secretvault.mywallet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import selviria.secretvault.mywallet.util.AppSettings;

public class WSoundListActivity extends Activity implements AdapterView.OnItemClickListener {

    SoundPool soundPool;
    /**
     * Stream from the last preview started by SoundLoadListener; this stream is stopped before
     * each new choice and on destroy.
     */
    int streamId;
    /**
     * Preview loudness from 0 to 1, used for both channels.
     */
    float volume;
    /**
     * Sample id from the latest load, which the load callback plays.
     */
    int soundId;
    /**
     * Editor taken in onCreate and reused for every choice.
     */
    SharedPreferences.Editor prefsEditor;

    SensorManager sensorManager;
    boolean hasSensor;
    Sensor sensor;

    boolean flipped = false;

    /**
     * Runs parallel to the labels added in onCreate. Index 0 is "None" and holds 0, index 1 "Click
     * 1" holds R.raw.click, index 2 "Click 2" holds R.raw.tap1, and so on. A list position indexes
     * this array directly.
     */
    int[] soundResIds = { 0, R.raw.click, R.raw.tap1, R.raw.tap2, R.raw.tap3, R.raw.tap4, R.raw.tap5, R.raw.tap6, R.raw.tap7, R.raw.tap8, R.raw.tap9, R.raw.tap10, };

    private SensorEventListener sensorListener = new SoundListFlipListener();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolApi21() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(6)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createSoundPoolLegacy() {
    /* Deprecated constructor, used before Lollipop */
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Plays the preview once a load ends; onItemClick installs a new one after each load call.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        final WSoundListActivity activity;

        SoundLoadListener(WSoundListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Plays activity.soundId, the id from the most recent load, not sampleId, and ignores
            // status. Priority is 1, loop 0 means play once, and rate 1f is normal speed.
            activity.streamId = activity.soundPool.play(activity.soundId, activity.volume, activity.volume, 1, 0, 1f);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_activity_sound_list);

        // initiating banner ad
        AdView adView = findViewById(R.id.adView);
        AdBanner.loadAd(adView);

        ListView soundListView = findViewById(R.id.listView1);
        List<String> soundList = new ArrayList<String>();
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, music volume 6 of a maximum 15 gives 0.4, which play() then gets as both
        // left and right volume.
        volume = actualVolume / maxVolume;

        // The pool must exist before any tap, because onItemClick uses soundPool without a null
        // check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolApi21();
        } else {
            createSoundPoolLegacy();
        }

        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no saved value, the default R.raw.click makes "Click 1" the checked row.
        int selectedSoundResId = prefs.getInt("keypad_sound", R.raw.click);

        // selection counts the entries passed before the stored id matches, giving its index;
        // R.raw.tap1, for example, stops at 2. If nothing matches, it ends equal to the array
        // length.
        int selection = 0;
        for (int i = 0, len = soundResIds.length; i < len; i++) {
            if (selectedSoundResId == soundResIds[i])
                break;
            selection++;
        }

        // These labels must stay in the same order and number as soundResIds.
        soundList.add("None");
        soundList.add("Click 1");
        soundList.add("Click 2");
        soundList.add("Click 3");
        soundList.add("Click 4");
        soundList.add("Click 5");
        soundList.add("Click 6");
        soundList.add("Click 7");
        soundList.add("Click 8");
        soundList.add("Click 9");
        soundList.add("Click 10");
        soundList.add("Click 11");

        prefsEditor = prefs.edit();

        soundListView.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.w_checked_textview, soundList));
        soundListView.setItemChecked(selection, true);
        soundListView.setOnItemClickListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            hasSensor = true;
            sensor = sensors.get(0);
        }
        else
            hasSensor = false;
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.stop(streamId);
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 stores 0, which stands for "None".
        int resId = soundResIds[position];
        prefsEditor.putInt("keypad_sound", resId);
        // commit writes synchronously before returning, so the choice is saved even if the screen
        // closes right after.
        prefsEditor.commit();

        // Any preview still sounding is silenced before a new one can start; choosing "None" only
        // silences.
        soundPool.autoPause();

        soundPool.stop(streamId);

        if (position != 0) {
            // load returns the sample id at once and decodes asynchronously, so playback waits for
            // SoundLoadListener. Each tap loads the sample again.
            soundId = soundPool.load(this, resId, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }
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
        if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
            // Unregister FlipMode listener
            if (hasSensor)
                sensorManager.unregisterListener(sensorListener);
        }
    }

    class SoundListFlipListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            // z is the acceleration out of the screen: about +9.8 m/s² face-up and -9.8 face-down.
            // Values between -8 and 0 leave flipped as it is.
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
                        // Clearing the task leaves nothing behind WOpenAppActivity for back to
                        // return to.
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
