package selviria.secretvault.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import errowsvault.applock.WBackGroundsActivity;
import selviria.secretvault.mywallet.util.AppSettings;

public class HomeTest extends AppTest {

    // Clicks the home screen's entry with that title; returns the screen it opens, if any
    @SuppressWarnings("deprecation")
    private static Activity open(String title) {
        // A fresh home screen is opened for each entry, so entries can be clicked one after
        // another.
        PreferenceActivity home = (PreferenceActivity) follow(new Intent(app(), WHomeActivity.class));
        PreferenceScreen screen = home.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (title.contentEquals(screen.getPreference(i).getTitle())) {
                // The list position equals the preference index, which holds only while the screen
                // has no header rows.
                home.getListView().performItemClick(null, i, i);
                Intent next = lastStarted();
                // Switch entries start no screen, so this returns null for them.
                return next == null ? null : follow(next);
            }
        }
        // Fails with the title when no entry has it, so a renamed entry shows up here.
        throw new AssertionError(title);
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    @Test
    public void entriesOpenTheirScreens() {
        // A stored passcode and settings are needed before these screens open.
        setUpUser();
        assertTrue(open("Change passcode") instanceof WChangeLockerPasscodeActivity);
        assertTrue(open("Themes") instanceof WThemesActivity);
        assertTrue(open("Keypad sound") instanceof WSoundListActivity);
        assertTrue(open("Social media") instanceof WSocialMediaActivity);
        assertTrue(open("Auto start") instanceof WAutostartActivity);
    }

    @Test
    public void switchesAreReadBackByTheApp() {
        // Each click toggles its switch once from the default.
        for (String title : new String[]{"Flip to open", "Fingerprint unlock", "Intruder photo", "Sounds"}) {
            open(title);
        }
        assertTrue(AppSettings.isFlipEnabled(app()));
        assertTrue(AppSettings.isFingerprintEnabled(app()));
        assertTrue(AppSettings.isIntruderSelfieEnabled(app()));
        // Sounds is on until turned off.
        assertEquals(false, android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("playsound", true));
    }

    @Test
    public void siteTapOpensItInTheInAppBrowser() {
        Activity social = open("Social media");
        // Position 8 is the grid entry whose page the assertion below expects.
        tap((GridView) social.findViewById(R.id.gv_SocialMedia), 8);
        Activity browser = follow(lastStarted());
        assertTrue(browser instanceof WBrowserActivity);
        // The browser sets a bare WebView as its content, so it is the first child of the content
        // frame.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.facebook.com", shadowOf(page).getLastLoadedUrl());

        // The toolbar's up arrow closes the screen.
        ViewGroup toolbar = social.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child; clicking every such child reaches it
        // without a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(social.isFinishing());
    }

    @Test
    public void soundTapStoresItsId() {
        Activity sounds = open("Keypad sound");
        ListView list = sounds.findViewById(R.id.listView1);
        // With nothing stored, position 1 starts checked.
        assertEquals(1, list.getCheckedItemPosition());
        tap(list, 3);
        // Position 3 stores the raw resource id, not the list position.
        assertEquals(R.raw.tap2, android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getInt("keypad_sound", 0));
    }

    @Test
    public void autostartOpensTheAppSettings() {
        Activity autostart = open("Auto start");
        autostart.findViewById(R.id.btn_autostart).performClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package URI.
        assertEquals("package:selviria.secretvault.mywallet", settings.getDataString());
        autostart.onBackPressed();
        assertTrue(autostart.isFinishing());
    }

    @Test
    public void backgroundTapDownloadsItAndTheListLeavesItOut() throws Exception {
        File service = startService();
        for (String folder : new String[]{"Background", "Thumb"}) {
            File dir = new File(service, "selviria.secretvault.mywallet/" + folder);
            dir.mkdirs();
            Files.write(new File(dir, "beach.png").toPath(), new byte[]{1, 2, 3});
            Files.write(new File(dir, "hills.png").toPath(), new byte[]{4, 5});
        }
        Activity backgrounds = open("Backgrounds");
        GridView grid = (GridView) ((ViewGroup) backgrounds.findViewById(android.R.id.content)).getChildAt(0);
        // Two background files give two grid entries.
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 0);
        // 3 bytes is the size written for beach.png, so the whole file was downloaded.
        assertEquals(3, new File(WBackGroundsActivity.backgroundsPath, "beach.png").length());
        assertEquals(1, grid.getAdapter().getCount());
        // The downloaded entry leaves the grid, and hills.png remains at position 0.
        assertTrue(((BackgroundData.BackgroundItem) grid.getAdapter().getItem(0)).url.endsWith("/Background/hills.png"));
    }

    @Test
    public void unreachableServiceListsNoBackgrounds() throws Exception {
        startService();
        // The proxy still points at the stopped service, so every request fails.
        service.stop();
        Activity backgrounds = open("Backgrounds");
        assertEquals(0, ((GridView) ((ViewGroup) backgrounds.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
    }
}
