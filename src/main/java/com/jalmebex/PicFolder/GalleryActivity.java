/*
 * Hosts the app's pages and asks for the stored password before showing the first one. A receiver
 * for storage mounts and removals stays registered from onCreate to onDestroy. Each broadcast
 * updates QuickApp.volumeManager and schedules a folder refresh. On first creation, with no
 * password stored, or after the right one is entered, open() picks the first page from the
 * launching intent. When the last page closes, a delayed GalleryFinishTask is posted. All of this
 * runs through one main-thread Handler.
 */
package com.jalmebex.PicFolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalmebex.folders.ScanService;
import com.jalmebex.ui.browse.FolderListPage;
import com.jalmebex.ui.browse.PageHost;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.dialog.PasswordListener;
import com.salensw.PicFolder.R;

import java.io.File;

/**
 * The launcher: hosts the app's pages, and finishes once the last one has closed. A storage volume
 * mounted or removed has the folders scanned again.
 */
public class GalleryActivity extends PageHost {

    /**
     * Main-thread Handler shared by the refresh, launch and finish tasks; onDestroy removes only
     * the pending refresh.
     */
    final Handler handler = new Handler();
    final ScanService loader = QuickApp.mediaLoader;
    private final Runnable refreshTask = new GalleryRefreshTask(this);
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QuickApp.volumeManager.update(context);
            // Removing before posting collapses bursts: a mount at 0 ms and a removal at 200 ms
            // give one refresh, at 700 ms.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Without a data scheme the filter matches only intents that carry no data, and these
        // media broadcasts carry a file Uri, so the receiver would never fire.
        filter.addDataScheme("file");
        // Registered before the restored-state check, so a recreated activity also listens,
        // matching the unregister in onDestroy.
        registerReceiver(mediaReceiver, filter);
        // On recreation neither the password prompt nor open() runs again; they happen only on
        // first creation.
        if (savedInstanceState != null)
            return;
        final String password = PreferenceManager.getDefaultSharedPreferences(this).getString("password", null);
        if (password == null) {
            open();
            return;
        }
        // A stored password is asked for first; a wrong one keeps the dialog, a cancel leaves.
        final boolean[] unlocked = new boolean[1];
        AlertHelper.showPasswordInput(this, R.string.password, new PasswordListener() {
            @Override
            public boolean onPasswordEntered(String entered) {
                unlocked[0] = password.equals(entered);
                if (!unlocked[0])
                    Toast.makeText(GalleryActivity.this, R.string.password_invalid, Toast.LENGTH_SHORT).show();
                return unlocked[0];
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The flag stays false when the dialog is cancelled or dismissed by Back, so the
                // activity finishes.
                if (unlocked[0])
                    open();
                else
                    finish();
            }
        });
    }

    /**
     * Opens the page that the intent asks for.
     */
    void open() {
        Intent intent = getIntent();
        // Only file Uris go to the viewer path; content Uris and other actions fall through to the
        // extra check or the folder list.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && "file".equals(intent.getData().getScheme())) {
            // A picture to view: only the viewer opens, and Back leaves; a folder: its thumbnails.
            File file = new File(intent.getData().getPath());
            // Posting runs the launch on a later pass of the main loop, after the current callback
            // (onCreate or the dialog's dismiss) has returned.
            handler.post(new GalleryLaunchTask(this, false, intent, file.isDirectory(), file));
        } else if (intent.hasExtra("folder")) {
            // A root of the roots screen: its folder in a browser of its own.
            showPage(com.jalmebex.ui.browse.FolderBrowser.class, intent, null);
        } else {
            showPage(FolderListPage.class, intent, null);
        }
    }

    /**
     * An intent of the action for the Uri, with the extras of the source.
     */
    public static Intent buildIntent(String action, Uri uri, Intent source) {
        // With no extras in source, the result carries only the action and Uri; otherwise every
        // extra, such as "folder", is copied across.
        Intent intent = new Intent(action, uri);
        if (source.getExtras() != null)
            intent.putExtras(source.getExtras());
        return intent;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mediaReceiver);
        // A refresh still waiting would otherwise run after the activity is gone.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    /**
     * Waits for the closing page's animation; a page shown meanwhile keeps the activity open.
     */
    @Override
    protected void onLastPageClosed() {
        // 250 ms is the wait that lets a page opened in the meantime keep the activity alive.
        handler.postDelayed(new GalleryFinishTask(this), 250);
    }
}
