/*
 * Supplies one ImageView per theme file name, and the image loader fetches each thumbnail from
 * assets. A position doubles as the theme index and is compared with WThemesActivity.selectedTheme
 * to mark the chosen one.
 */
package selviria.secretvault.mywallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import selviria.secretvault.mywallet.WThemesActivity;

/**
 * The thumbnails of assets/themes, two to a row; the selected theme is framed.
 */
public class ThemeAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;
    private final int thumbWidth;

    public ThemeAdapter(Context context, ArrayList<String> names, int screenWidth) {
        this.context = context;
        this.names = names;
        // Half the screen width, so two thumbnails fill a row.
        this.thumbWidth = screenWidth / 2;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a 1080-pixel-wide screen each cell is 540 by 900 pixels.
        ImageView thumbView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // The thumbnails are 3:5.
        thumbView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbWidth * 5 / 3));
        // The padding leaves a 12-pixel border where the background colour shows, forming the
        // frame.
        thumbView.setPadding(12, 12, 12, 12);
        // Orange for the selected position, transparent otherwise, so a recycled view loses a
        // stale frame.
        thumbView.setBackgroundColor(position == WThemesActivity.selectedTheme ? Color.rgb(0xFF, 0x98, 0x00) : Color.TRANSPARENT);
        ImageLoader.getInstance().displayImage("assets://themes/" + names.get(position), thumbView);
        return thumbView;
    }
}
