/*
 * Exercises MenuBuilder's popup and check logic against a real GalleryActivity. The popup tests
 * fill the menu inside the showPopupMenu callback, then inspect the PopupWindow that Robolectric
 * recorded. The radio test drives a MenuBuilder directly. findList is shared with other tests to
 * find the list inside a popup or dialog.
 */
package com.jalmebex.support.menu;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmebex.PicFolder.GalleryActivity;
import com.salensw.PicFolder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuBuilderTest {

    /**
     * Records the chosen item instead of acting on it, so the test can see which item a popup
     * click delivered.
     */
    static class SelectingActivity extends GalleryActivity {
        MenuItem selected;

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            selected = item;
            return true;
        }
    }

    @Test
    public void popupListsTheVisibleItemsWithTheirIconsAndReportsTheClick() {
        SelectingActivity activity = Robolectric.buildActivity(SelectingActivity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        MenuBuilder.showPopupMenu(activity, anchor, (menu, view) -> {
            MenuBuilder builder = (MenuBuilder) menu;
            // With optional icons on, each row shows an icon, which the assertion on the Share row
            // relies on.
            builder.setOptionalIconsVisible(true);
            builder.add(0, R.id.delete, 0, "Delete");
            builder.add(0, R.id.share, 0, "Share");
            // Crop is hidden, so the popup lists only Delete at 0 and Share at 1.
            builder.add(0, R.id.crop, 0, "Crop").setVisible(false);
            return true;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("Share", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        // Clicking row 1 must reach the activity's onMenuItemSelected with Share and dismiss the
        // popup.
        list.performItemClick(row, 1, adapter.getItemId(1));
        assertEquals(R.id.share, activity.selected.getItemId());
        assertFalse(popup.isShowing());
    }

    /**
     * Searches depth first and returns the first ListView under the view, or null when there is
     * none or the view has no children.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (!(view instanceof android.view.ViewGroup))
            return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = findList(group.getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }

    @Test
    public void popupIsNotShownWhenTheCallbackDeclines() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // A callback that returns false means no popup window is ever created.
        MenuBuilder.showPopupMenu(activity, activity.findViewById(android.R.id.content), (menu, view) -> false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void checkingARadioItemUnchecksTheOthersOfItsGroup() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        MenuItem a = menu.add(1, R.id.ok, 0, "a");
        MenuItem b = menu.add(1, R.id.clear, 0, "b");
        // Exclusive checking on group 1 makes the items radio items, so checking b clears a.
        menu.setGroupCheckable(1, true, true);
        a.setChecked(true);
        b.setChecked(true);
        assertFalse(a.isChecked());
        assertTrue(b.isChecked());
    }
}
