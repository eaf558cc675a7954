/*
 * Lists the downloadable backgrounds as a two-column grid of thumbnails and saves a tapped one as
 * a file. The list comes from BackgroundAppsLoader each time showBackgrounds runs, and the field
 * backgrounds holds that same list, so a grid position indexes it directly. A download copies the
 * stream opened by ClockLoader into backgroundsPath, then reloads the list and sets a fresh
 * adapter.
 */
package errowsvault.applock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import selviria.projectstar.clock.android.app.ClockLoader;
import selviria.secretvault.mywallet.BackgroundAppsLoader;
import selviria.secretvault.mywallet.BackgroundData;

/**
 * The backgrounds that the app-data web service offers and that are not downloaded yet. A tap
 * downloads one into backgroundsPath.
 */
public class WBackGroundsActivity extends Activity {

    /**
     * Set in onCreate to a "backgrounds" folder under the app's private files folder.
     */
    public static String backgroundsPath;

    GridView backgroundGrid;
    ArrayList<BackgroundData.BackgroundItem> backgrounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundsPath = getFilesDir() + "/backgrounds";
        // Creates the folder so FileOutputStream can open files in it; on later runs it already
        // exists and the false result is ignored.
        new File(backgroundsPath).mkdirs();

        backgroundGrid = new GridView(this);
        backgroundGrid.setNumColumns(2);
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid because backgrounds is the very list the current adapter
                // shows.
                download(backgrounds.get(position));
            }
        });
        setContentView(backgroundGrid);
        showBackgrounds();
    }

    private void showBackgrounds() {
        backgrounds = new BackgroundAppsLoader().loadBackgroundApps(this);
        backgroundGrid.setAdapter(new ArrayAdapter<BackgroundData.BackgroundItem>(this, 0, backgrounds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled view; the cast holds because getView only returns ImageViews.
                // Each cell is full column width and 300 pixels high.
                ImageView thumbView = convertView == null ? new ImageView(WBackGroundsActivity.this) : (ImageView) convertView;
                thumbView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                ImageLoader.getInstance().displayImage(backgrounds.get(position).thumbUrl, thumbView);
                return thumbView;
            }
        });
    }

    // Saved under its lower-case file name, which BackgroundAppsLoader looks for
    private void download(BackgroundData.BackgroundItem item) {
        // Takes the text after the last slash, lower-cased: a url ending in "/Sea.JPG" gives
        // "sea.jpg", and with no slash the whole url is used.
        String name = item.url.substring(item.url.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        try (InputStream in = new ClockLoader(this).getStream(item.url, null);
             OutputStream out = new FileOutputStream(new File(backgroundsPath, name))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            Toast.makeText(this, "Background saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Removes a partly written file so a broken image is not left in the folder.
            new File(backgroundsPath, name).delete();
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
        }
        // Runs after success and failure alike, so both the field and the grid are rebuilt from
        // the loader's new list.
        showBackgrounds();
    }
}
