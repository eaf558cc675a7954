/*
 * Shows a grid of social sites and, on a tap, sends the matching web address in an intent for a
 * browser screen picked by action string. onCreate sets up the banner ad, the toolbar, the grid
 * and the first accelerometer found. When the flip-mode setting is on, onResume adds a flip
 * listener and onStop removes it. The listener watches the z axis: a turn from face-up (z at or
 * above 0) to face-down (z at or below -8) clears the task, starts WOpenAppActivity and closes
 * this screen.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import selviria.secretvault.mywallet.util.AppSettings;

public class WSocialMediaActivity extends AppCompatActivity {
    GridView gridView;

    Toolbar toolbar;

    boolean hasSensor;
    Sensor sensor;
    SensorManager sensorManager;

    private ImageLabelAdapter adapter;

    /**
     * One listener instance is kept, so the object given to registerListener in onResume is the
     * same one removed in onStop.
     */
    private SensorEventListener sensorListener = new SocialMediaFlipListener();

    /**
     * Set by a face-up reading and cleared when a launch fires, so a launch always needs a face-up
     * reading after the last one.
     */
    boolean flipped = false;

    /**
     * The three arrays run in step. The adapter is built from appNameResIds and iconResIds, and a
     * tapped position indexes urlResIds directly. A site must therefore sit at the same index in
     * all three.
     */
    int[] urlResIds = { R.string.url_amazon, R.string.url_blogger, R.string.url_dailymotion, R.string.url_delicious, R.string.url_digg, R.string.url_Dropbox, R.string.url_ebay, R.string.url_ezine_articles, R.string.url_facebook, R.string.url_flickr, R.string.url_foursquare, R.string.url_google_plus, R.string.url_hi5, R.string.url_instagram, R.string.url_linkedin, R.string.url_Livejournal, R.string.url_meet_me, R.string.url_meetup, R.string.url_myspace, R.string.url_pinterest, R.string.url_quora, R.string.url_reddit, R.string.url_scribd, R.string.url_skype, R.string.url_sound_cloud, R.string.url_stumbleupon, R.string.url_tagged, R.string.url_tumblr, R.string.url_twitter, R.string.url_vimeo, R.string.url_Wikipedia, R.string.url_yahoo_answer, R.string.url_youtube};

    int[] appNameResIds = { R.string.app_amazon, R.string.app_blogger, R.string.app_dailymotion, R.string.app_delicious, R.string.app_digg, R.string.app_Dropbox, R.string.app_ebay, R.string.app_ezinearticles, R.string.app_facebook, R.string.app_flickr, R.string.app_foursquare, R.string.app_google_plus, R.string.app_hi5, R.string.app_instagram, R.string.app_linkedin, R.string.app_Livejournal, R.string.app_meet_me, R.string.app_meetup, R.string.app_myspace, R.string.app_pinterest, R.string.app_quora, R.string.app_reddit, R.string.app_scribd, R.string.app_skype, R.string.app_sound_cloud, R.string.app_stumbleupon, R.string.app_tagged, R.string.app_tumblr, R.string.app_twitter, R.string.app_vimeo, R.string.app_wikipedia, R.string.app_yahoo_answer, R.string.app_youtube};

    int[] iconResIds = { R.drawable.sc_amazon, R.drawable.sc_blogger, R.drawable.sc_dailymotion, R.drawable.sc_delicious, R.drawable.sc_digg, R.drawable.sc_dropbox, R.drawable.sc_ebay, R.drawable.sc_ezinearticles, R.drawable.sc_fb, R.drawable.sc_flickr, R.drawable.sc_foursquare, R.drawable.sc_gplus, R.drawable.sc_hi5, R.drawable.sc_instagram, R.drawable.sc_linkedin, R.drawable.sc_livejournal, R.drawable.sc_meetme, R.drawable.sc_meetup, R.drawable.sc_my_space, R.drawable.sc_pinterest, R.drawable.sc_quora, R.drawable.sc_reddit, R.drawable.sc_scribd, R.drawable.sc_skype, R.drawable.sc_sound_cloud, R.drawable.sc_stumbleupon, R.drawable.sc_tagged, R.drawable.sc_tumblr, R.drawable.sc_twitter, R.drawable.sc_vimeo, R.drawable.sc_wikipedia, R.drawable.sc_yahoo, R.drawable.sc_youtube};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_activity_social_media);

        // initiating banner ad
        AdView adView = findViewById(R.id.adView);
        AdBanner.loadAd(adView);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Social Media");
        toolbar.setTitleTextColor(getResources().getColor(R.color.heading_text));
        setSupportActionBar(toolbar);
        // The up arrow raises android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp_selector);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only the first accelerometer is used. With none, hasSensor is false and onResume and
        // onStop skip the flip listener.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            hasSensor = true;
            sensor = sensors.get(0);
        }
        else
            hasSensor = false;

        gridView = findViewById(R.id.gv_SocialMedia);
        adapter = new ImageLabelAdapter(this, appNameResIds, iconResIds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // No target class is set, so the action string decides which activity opens, and
                // the address travels in the "url" extra. For example, position 8 sends the string
                // behind R.string.url_facebook.
                final Intent browserIntent = new Intent();
                browserIntent.setAction("selviria.browser.OPEN_FIRST");
                browserIntent.putExtra("url", getResources().getString(urlResIds[position]));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The screen closes here, and super is still called after the switch for every
                // item.
                finish();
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
        // The setting is read again here, so the listener is removed only if flip mode is still on
        // at stop time.
        if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
            // Unregister FlipMode listener
            if (hasSensor)
                sensorManager.unregisterListener(sensorListener);
        }
    }

    class SocialMediaFlipListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[2] is the acceleration along the axis out of the screen in m/s². It reads
            // about +9.8 face-up and about -9.8 face-down. Readings between -8 and 0 change
            // nothing.
            float z = event.values[2];
            Log.i("z_value", "" + z);
            if (z >= 0) {
                flipped = true;
            }
            else if (z <= -8) {
                // Checked on every event, since the setting may have changed after the listener
                // was registered.
                if (AppSettings.isFlipModeEnabled(getApplicationContext())) {
                    if (flipped) {
                        flipped = false;
                        Intent i = new Intent(getApplicationContext(), WOpenAppActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task before WOpenAppActivity
                        // starts, so back cannot return to this screen or to earlier ones.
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
