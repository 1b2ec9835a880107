/*
 * Screen listing the upload tasks reported by the upload service. onCreate builds the list view,
 * its adapter and a thumbnail cache, then binds to the service. The connection callback stores the
 * service and registers ProgressListener, whose callbacks refresh the shared items list and single
 * rows. Row helpers and listeners reach back into this activity's package-visible fields, which
 * stay unset until onCreate or the connection fills them. onDestroy detaches the listener, unbinds
 * and clears the cache.
 */
package com.jalmebex.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.PicFolder.UploadTaskListener;
import com.jalmebex.PicFolder.UploadToCloudService;
import com.jalmebex.support.cache.ObjectCache;
import com.jalmebex.support.image.BitmapImage;
import com.jalmebex.support.menu.MenuBuilder;
import com.jalmebex.ui.activity.ThemedActivity;
import com.salensw.PicFolder.R;

import java.util.ArrayList;
import java.util.List;

public class UploadListActivity extends ThemedActivity {
    ListView listView;
    int warningColor;
    Drawable cancelIcon, retryIcon;
    /**
     * Set on connection and cleared on disconnect or destroy; every use of it checks for null
     * first.
     */
    UploadToCloudService service;
    boolean bound = false;
    /**
     * Shared with UploadAdapter; updateItems refills this same instance rather than replacing it.
     */
    List items = new ArrayList();
    ObjectCache thumbnailCache;

    UploadTaskListener uploadListener = new ProgressListener(this);

    ServiceConnection serviceConnection = new UploadServiceConnection(this);

    /**
     * Returns the index among the currently visible children, not the adapter position, by
     * comparing each child's uri tag; returns -1 when the uri has no visible row.
     */
    int findChildIndex(Uri uri) {
        int count = this.listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.listView.getChildAt(i);
            if (child != null && uri.equals(child.getTag())) {
                return i;
            }
        }
        return -1;
    }

    private UploadAdapter adapter;

    public static Intent createIntent() {
        Intent intent = new Intent(QuickApp.getInstance(), UploadListActivity.class);
        // Read on connection to choose between clearing and showing the notification.
        intent.putExtra("clear_notification", true);
        return intent;
    }

    void updateItems(List newItems) {
        this.items.clear();
        int size = newItems.size();
        for (int i = 0; i < size; i++) {
            UploadItem item = (UploadItem) newItems.get(i);
            // Statuses 1 and 4 are left out, so items with statuses [0, 1, 3, 4, 2] leave [0, 3,
            // 2] on screen.
            if ((item.status != 1) && (item.status != 4)) {
                this.items.add(item);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    protected void setThumbnail(ImageView icon, BitmapImage bi) {
        if (bi != null) {
            // The new image is acquired before the old tag is released, so setting the image the
            // icon already holds never releases it first.
            bi.acquire();
        }
        Object tag = icon.getTag();
        if (tag != null && (tag instanceof BitmapImage)) {
            ((BitmapImage) tag).release();
        }
        icon.setTag(bi);
        Bitmap bitmap = null;
        // A null image, or one without a bitmap, shows no bitmap.
        if (bi != null && bi.hasBitmap()) {
            bitmap = bi.getBitmap();
        }
        icon.setImageBitmap(bitmap);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_list);
        Resources res = getResources();
        this.warningColor = res.getColor(R.color.warning);
        this.cancelIcon = com.b.a.b.a(res, R.raw.ic_menu_cancel, this.colorActionIcon);
        this.retryIcon = com.b.a.b.a(res, R.raw.ic_menu_upload, this.colorActionIcon);
        this.listView = (ListView) findViewById(R.id.listView);
        TextView emptyView = new TextView(this);
        emptyView.setText(R.string.upload_tasks_success);
        ((ViewGroup) this.listView.getParent()).addView(emptyView);
        this.listView.setEmptyView(emptyView);
        this.thumbnailCache = new ThumbnailCache(this, 64);
        this.adapter = new UploadAdapter(this);
        this.listView.setAdapter(this.adapter);
        // Releases the thumbnails of rows the list scraps, pairing with the acquire in
        // setThumbnail.
        this.listView.setRecyclerListener(new ScrapListener(this));
        if (!this.bound) {
            // A successful bind marks the activity bound at once; onServiceConnected sets the flag
            // again later.
            this.bound = bindService(new Intent(this, UploadToCloudService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuBuilder.inflateMenu(this, R.menu.upload_file, menu);
        setMenuItemAction(menu, R.id.clear, 2);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // Unbind once bound, connected or not, and leave the service's listeners. Clearing the
        // cache releases the images it still holds.
        if (this.service != null) {
            this.service.removeListener(this.uploadListener);
            this.service = null;
        }
        if (this.bound) {
            this.bound = false;
            unbindService(this.serviceConnection);
        }
        this.thumbnailCache.clear();
    }

    public boolean onOptionsItemSelected(MenuItem mi) {
        switch (mi.getItemId()) {
            case R.id.clear:
                if (this.service != null) {
                    this.service.clear();
                    // If clearing leaves the service with no tasks, the screen closes.
                    if (!this.service.hasTasks()) {
                        finish();
                        break;
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(mi);
        }
        return true;
    }
}
