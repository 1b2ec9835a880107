/*
 * Adapter that binds the activity's shared item list to row views. Each getView call fills one row
 * from the item's status: name color, progress bar, cancel and retry buttons, and a thumbnail
 * taken from the cache or requested from the app's thumbnail loader. It tags the row with the item
 * uri, which ProgressListener and ThumbnailLoadCallback use to find the row later.
 */
package com.jalmebex.ui.upload;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.bean.UriFile;
import com.jalmebex.support.image.BitmapImage;
import com.salensw.PicFolder.R;

class UploadAdapter extends BaseAdapter {
    final UploadListActivity activity;

    UploadAdapter(UploadListActivity activity) {
        this.activity = activity;
    }

    public UploadItem getItemAt(int position) {
        return (UploadItem) this.activity.items.get(position);
    }

    public int getCount() {
        return this.activity.items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Every row reports id 0; rows are found by their uri tag, not by id.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.upload_list_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.name);
        ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.progress);
        ImageView cancel = (ImageView) convertView.findViewById(R.id.cancel);
        ImageView retry = (ImageView) convertView.findViewById(R.id.retry);
        UploadItem item = getItemAt(position);
        int status = item.status;
        tv.setText(item.uri.getLastPathSegment());
        // Status 2 gets the warning color and the retry button, status 3 shows the progress bar
        // and cancel, and status 0 shows cancel only.
        if (status == 2) {
            tv.setTextColor(this.activity.warningColor);
        } else {
            tv.setTextColor(this.activity.textColorPrimary);
        }
        boolean showProgress = status == 3;
        // INVISIBLE rather than GONE keeps the bar's space, so the row layout is the same whether
        // or not the bar shows.
        pb.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        if (showProgress) {
            // Below Honeycomb the bar gets the scrubber drawable set explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                pb.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.scrubber_progress));
            }
            if (this.activity.service != null) {
                // Without a connected service the bar keeps whatever state the recycled view last
                // had.
                float ratio = this.activity.service.getProgress(item.uri);
                if (ratio == 0.0f) {
                    pb.setIndeterminate(true);
                } else {
                    pb.setIndeterminate(false);
                    pb.setProgress((int) (100.0f * ratio));
                }
            }
        }
        boolean showCancel = status == 3 || status == 0;
        cancel.setImageDrawable(this.activity.cancelIcon);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // New listeners are made on each bind, so clicks act on the item shown now and not on the
        // one the recycled view held before.
        cancel.setOnClickListener(new CancelClickListener(this, item));
        boolean showRetry = status == 2;
        retry.setImageDrawable(this.activity.retryIcon);
        retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new RetryClickListener(this, item));
        BitmapImage bi = (BitmapImage) this.activity.thumbnailCache.get(item.uri);
        // Called even on a cache miss, so a recycled view drops its previous image instead of
        // showing a stale one until the load finishes.
        this.activity.setThumbnail(iv, bi);
        if (bi == null) {
            CommonFile fi = UriFile.create('I', item.uri, "", 0L, 0L);
            QuickApp.thumbnailLoader.loadThumbnail(fi, false, new ThumbnailLoadCallback(this, item, convertView, iv));
        }
        convertView.setTag(item.uri);
        return convertView;
    }
}
