/*
 * Drives the settings screen the way a user reaches it, from the folder list's menu, and checks
 * what each setting changes elsewhere in the app. openSettings, click and typeAndOk form the
 * shared path: build the gallery, pick its settings item, start MainPreference with the intent the
 * gallery fired, call a preference's click listener directly, and answer the newest dialog.
 * Results are read back from the default SharedPreferences, toasts, dialogs, QuickApp's caches and
 * newly built activities. The folder tests wait for scans with ScanTestSupport.scan.
 */
package com.jalmebex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.folders.FolderListStore;
import com.jalmebex.support.menu.IconMenuItem;
import com.jalmebex.support.menu.MenuBuilderTest;
import com.jalmebex.ui.dialog.AlertHelperTest;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.jalmebex.folders.ScanTestSupport.picture;
import static com.jalmebex.folders.ScanTestSupport.scan;
import static com.jalmebex.folders.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceTest {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    GalleryActivity gallery;

    /**
     * Opens the settings from the folder list's menu.
     */
    MainPreference openSettings() {
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // IconMenuItem.fromView wraps a bare View carrying the settings id, giving
        // onOptionsItemSelected an item with that id.
        android.view.View view = new android.view.View(gallery);
        view.setId(R.id.settings);
        gallery.onOptionsItemSelected(IconMenuItem.fromView(view));
        // Robolectric only records started activities, so the intent is checked and then used to
        // build MainPreference by hand.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainPreference.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainPreference.class, intent).setup().get();
    }

    static void click(MainPreference settings, String key) {
        Preference preference = settings.findPreference(key);
        // The click listener is called directly, with no view involved; the preference must have
        // one set, or this throws.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    static void typeAndOk(String text) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With null, the dialog is confirmed as it stands, for dialogs that ask for nothing.
        if (text != null)
            AlertHelperTest.edits(dialog).get(0).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the OK handler has run before the caller
        // checks.
        waitFor(() -> true);
    }

    @Test
    public void aChosenThemeColoursTheNextScreens() {
        MainPreference settings = openSettings();
        ListPreference theme = (ListPreference) settings.findPreference("bkgnd_theme");
        // Calling the listener bypasses the preference, so a true answer is followed by setValue,
        // as ListPreference would do itself.
        assertTrue(theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "1"));
        theme.setValue("1");
        assertEquals("Light", theme.getSummary().toString());
        GalleryActivity next = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A gallery built after the change picks up the light background colour.
        assertEquals(settings.getResources().getColor(R.color.light_background), next.colorBackground);
    }

    @Test
    public void aCustomSlideshowIntervalIsStoredAndNotTheListEntry() throws Exception {
        MainPreference settings = openSettings();
        ListPreference slideshow = (ListPreference) settings.findPreference("slideshow_interval");
        // For custom the listener returns false, so the list keeps its value and a dialog asks for
        // the number instead.
        assertFalse(slideshow.getOnPreferenceChangeListener().onPreferenceChange(slideshow, "custom"));
        typeAndOk("7");
        // The typed 7 is stored as it is, and the summary shows it with the s suffix.
        assertEquals("7", prefs.getString("slideshow_interval", null));
        assertEquals("7 s", slideshow.getSummary().toString());
    }

    @Test
    public void thePasswordIsStoredThenClearedAndAWrongOneIsRefused() throws Exception {
        MainPreference settings = openSettings();
        // One password preference handles all three cases: with none stored it sets one, and with
        // one stored it asks for it and clears it on a match.
        click(settings, "password");
        typeAndOk("secret");
        assertEquals("secret", prefs.getString("password", null));

        click(settings, "password");
        typeAndOk("guess");
        // A wrong password gives the password_invalid toast and keeps the stored one.
        assertEquals(settings.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("secret", prefs.getString("password", null));

        click(settings, "password");
        typeAndOk("secret");
        assertNull(prefs.getString("password", null));
    }

    @Test
    public void aStoredPasswordIsAskedForAtTheStartAndAWrongOneKeepsTheAppShut() throws Exception {
        prefs.edit().putString("password", "secret").commit();
        GalleryActivity app = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        typeAndOk("guess");
        // After a wrong password at the start, the gallery shows no page and the dialog stays up.
        assertEquals(0, app.getPageCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        typeAndOk("secret");
        assertEquals(1, app.getPageCount());

        GalleryActivity other = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Cancelling the start dialog on a second gallery finishes it without any page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(other.isFinishing());
        assertEquals(0, other.getPageCount());
    }

    @Test
    public void anExcludedFolderLeavesTheFolderList() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File trip = new File(root, "Trip"), work = new File(root, "Work");
        waitFor(() -> QuickApp.mediaLoader.ready);
        picture(trip, "a.png", 0xFF0000FF, 1000);
        picture(work, "b.png", 0xFF00FF00, 1000);
        scan(3, () -> QuickApp.requestRefresh(true));
        MainPreference settings = openSettings();

        click(settings, "excluded_folders");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<PathListActivity> list = Robolectric.buildActivity(PathListActivity.class, intent).setup();
        android.view.View view = new android.view.View(list.get());
        view.setId(R.id.add);
        list.get().onOptionsItemSelected(IconMenuItem.fromView(view));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView folders = MenuBuilderTest.findList(chooser.getWindow().getDecorView());
        // The chooser lists folder names in an ArrayAdapter; Work's position is looked up because
        // the test does not fix their order.
        int index = ((ArrayAdapter) folders.getAdapter()).getPosition("Work");
        folders.performItemClick(null, index, index);
        typeAndOk(null);
        assertEquals(1, list.get().adapter.getCount());

        scan(3, () -> {
            // Pausing and stopping the list screen starts the kind 3 scan the test waits for.
            list.pause().stop();
            return true;
        });
        // Reading before the reset keeps Work's entry for the assertion below, while the reset
        // still runs ahead of any assertion that could fail.
        ArrayList excluded = FolderListStore.getInstance(settings).getFolderPaths(true);
        // The store is the process's: the next tests scan every folder.
        FolderListStore.getInstance(settings).setIncluded(new ArrayList(), true);
        assertEquals(1, QuickApp.folderCache.count());
        assertEquals("Trip", QuickApp.folderCache.get(0).getName());
        assertTrue(excluded.contains(work.getPath()));
    }

    @Test
    public void resetCachesScansAgain() throws Exception {
        File trip = new File(Environment.getExternalStorageDirectory(), "Trip");
        waitFor(() -> QuickApp.mediaLoader.ready);
        picture(trip, "a.png", 0xFF0000FF, 1000);
        scan(3, () -> QuickApp.requestRefresh(true));
        com.jalmebex.folders.FolderListing listed = QuickApp.folderCache.get(0);
        // A cached icon for the listing lets the test see the reset clear iconCache.
        QuickApp.iconCache.put(listed, new com.jalmebex.support.image.BitmapImage(
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
        MainPreference settings = openSettings();
        click(settings, "reset_caches");
        scan(3, () -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so typeAndOk's are rethrown as
                // AssertionError.
                typeAndOk(null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return true;
        });
        assertNull(QuickApp.iconCache.get(listed));
        assertEquals(1, QuickApp.folderCache.count());
        // The rescan builds a new listing object rather than keeping the old one.
        assertTrue(QuickApp.folderCache.get(0) != listed);
    }
}
