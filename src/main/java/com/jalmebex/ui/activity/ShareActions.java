/*
 * Shows a dialog that lists the activities able to take an intent, each with its label and icon,
 * and passes the tapped one to a listener. share builds a plain-text send intent for a link and
 * launches the chosen app through ActivityLauncher.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmebex.ui.dialog.AlertHelper;
import com.salensw.PicFolder.R;

import java.util.List;

/**
 * The chooser of the app to share with: the apps that take the intent, with their icons.
 */
public class ShareActions {

    /**
     * Lists the apps for the intent; the one tapped goes to the listener.
     */
    public static void chooseTarget(final Activity activity, final Intent intent, final ResolveInfoListener listener) {
        final PackageManager pm = activity.getPackageManager();
        // The same list backs both the adapter and the click handler, so the tapped row's index
        // picks the matching entry.
        final List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
        ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(activity, android.R.layout.simple_list_item_1, targets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 rows are TextViews, so the icon can be drawn left of the
                // label at its intrinsic size.
                TextView row = (TextView) super.getView(position, convertView, parent);
                ResolveInfo target = getItem(position);
                row.setText(target.loadLabel(pm));
                row.setCompoundDrawablesWithIntrinsicBounds(target.loadIcon(pm), null, null, null);
                return row;
            }
        };
        AlertDialog dialog = AlertHelper.createListDialog(activity, 0, R.string.share, adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onResolveInfoSelected(intent, targets.get(which));
            }
        });
        AlertHelper.show(dialog);
    }

    /**
     * Sends the link, titled, to the app chosen.
     */
    public static void share(final Activity activity, Uri link, String title) {
        // The link string goes in as the text and the title as the subject.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString())
                .putExtra(Intent.EXTRA_SUBJECT, title);
        chooseTarget(activity, intent, new ResolveInfoListener() {
            @Override
            public void onResolveInfoSelected(Intent share, ResolveInfo info) {
                // launch aims the intent at the chosen activity and starts it; its boolean result
                // is not used here.
                ActivityLauncher.launch(activity, share, info);
            }
        });
    }
}
