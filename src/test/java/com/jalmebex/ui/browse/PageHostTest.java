/*
 * Checks how GalleryActivity stacks pages: the launcher starts with the folder list, each showPage
 * call pushes a page on top of it, and back pops one page at a time until the last pop finishes
 * the activity. Each test reads a page's state field; the assertions show it is 2 for the top page
 * while the activity is resumed, 1 while paused, and 0 when the page is covered or destroyed. The
 * action bar title follows whichever page is on top.
 */
package com.jalmebex.ui.browse;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageHostTest {

    /**
     * A minimal page whose view text and title both come from the "text" extra, so the action bar
     * title shows which TextPage is on top.
     */
    public static class TextPage extends BasePage {
        @Override
        public void onCreate(Intent intent) {
            TextView text = new TextView(host);
            text.setText(intent.getStringExtra("text"));
            contentView = text;
            title = intent.getStringExtra("text");
        }
    }

    /**
     * Pushes a TextPage carrying the given text; the third showPage argument is left null.
     */
    static BasePage show(GalleryActivity activity, String text) {
        return activity.showPage(TextPage.class, new Intent().putExtra("text", text), null);
    }

    @Test
    public void launcherStacksPagesOnTheFolderListAndFinishesWithTheLast() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A fresh launch holds exactly one page, the folder list, titled with the app name.
        assertEquals(1, activity.getPageCount());
        BasePage folders = activity.getTopPage();
        assertTrue(folders instanceof FolderListPage);
        assertEquals("PicFolder", activity.getActionBar().getTitle().toString());

        BasePage first = show(activity, "first");
        BasePage second = show(activity, "second");
        assertEquals(3, activity.getPageCount());
        // Pushing second covers first, so first drops to 0 while the new top reads 2; the count of
        // 3 includes the folder list.
        assertEquals(0, first.state);
        assertEquals(2, second.state);
        assertEquals("second", activity.getActionBar().getTitle().toString());

        // Back pops only the top page; first becomes the top again, returns to 2, and gets its
        // title back.
        activity.onBackPressed();
        assertEquals(2, activity.getPageCount());
        assertSame(first, activity.getTopPage());
        assertEquals(2, first.state);
        assertEquals("first", activity.getActionBar().getTitle().toString());

        activity.onBackPressed();
        assertSame(folders, activity.getTopPage());
        activity.onBackPressed();
        // The main looper is idled after the last back so that any posted work runs before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLifeFollowsTheActivity() {
        org.robolectric.android.controller.ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class).setup();
        BasePage page = show(controller.get(), "page");
        // Pausing the activity moves the top page to 1 and resuming returns it to 2; destroying
        // brings it to 0.
        controller.pause();
        assertEquals(1, page.state);
        controller.resume();
        assertEquals(2, page.state);
        controller.pause().stop().destroy();
        assertEquals(0, page.state);
    }

    @Test
    public void popOfALowerPageKeepsTheTopOneAndTheActivity() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        BasePage first = show(activity, "first");
        BasePage second = show(activity, "second");
        // Popping a page that is not on top removes it without changing the top page's state or
        // finishing the activity.
        first.host.pop(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, activity.getTopPage());
        assertEquals(2, second.state);
        assertFalse(activity.isFinishing());
    }
}
