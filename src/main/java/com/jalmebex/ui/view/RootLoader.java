/*
 * Collects roots from installed content providers that ProviderUris.isDocumentProvider accepts and
 * applies them to a RootAdapter. queryRoots, reached through call, fills foundRoots; onDone posts
 * RootListUpdater to the UI thread, whose deliverRoots replaces the adapter's rows and then
 * selects, and optionally configures, the root keyed accountKey. When listing packages threw and
 * nothing was found, one reload is posted through RootRefresher.
 */
package com.jalmebex.ui.view;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.jalmebex.bean.CommonRoot;
import com.jalmebex.bean.DocumentRoot;
import com.jalmebex.support.async.Task;
import com.jalmebex.support.provider.ProviderUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RootLoader implements Task {
    final RootAdapter owner;
    final ContentResolver resolver;

    final String accountKey;
    final boolean reselect;
    final ArrayList foundRoots;

    /**
     * Set only when getInstalledPackages throws; a null package list or failing providers leave it
     * false.
     */
    private boolean queryFailed;

    RootLoader(RootAdapter owner, ContentResolver resolver, String accountKey, boolean reselect) {
        this.owner = owner;
        this.resolver = resolver;
        this.accountKey = accountKey;
        this.reselect = reselect;
        foundRoots = new ArrayList(8);
    }

    @Override
    public void onCancel() {
    }

    protected void deliverRoots(ArrayList roots) {
        // Both lists are replaced before rebuildRoots, which reads customRoots.size() and inserts
        // the fixed rows around the loaded ones.
        owner.customRoots.clear();
        owner.customRoots.addAll(roots);
        owner.roots.clear();
        owner.roots.addAll(roots);
        owner.rebuildRoots(true);
        owner.notifyDataSetChanged();
        owner.listView.requestLayout();
        if (!roots.isEmpty()) {
            CommonRoot rootToConfig = null;
            if (accountKey != null) {
                // Selection happens whenever a key is given; reselect also opens configuration for
                // the loaded root with that key.
                owner.selectRootByKey(accountKey);
                if (reselect) {
                    for (Iterator iterator = roots.iterator(); iterator.hasNext(); ) {
                        CommonRoot r = (CommonRoot) iterator.next();
                        if (r.key.equals(accountKey)) {
                            rootToConfig = r;
                            break;
                        }
                    }
                    if (rootToConfig != null)
                        owner.openConfiguration(rootToConfig);
                }
            }
        } else if (queryFailed && !owner.refreshPosted) {
            owner.activity.runOnUiThread(new RootRefresher(this));
            owner.refreshPosted = true;
            Log.w("ProviderAdapter", "refresh roots");
        }
    }

    @Override
    public void onDone() {
        owner.activity.runOnUiThread(new RootListUpdater(this));
    }

    public Void queryRoots() {
        List<PackageInfo> packageList;
        try {
            // Flag 8 is PackageManager.GET_PROVIDERS, so each PackageInfo carries its providers
            // array.
            packageList = owner.activity.getPackageManager().getInstalledPackages(8);
        } catch (Throwable e) {
            queryFailed = true;
            Log.e("ProviderAdapter", "query providers: ", e);
            return null;
        }

        if (packageList == null)
            return null;

        for (PackageInfo pkgInfo : packageList) {
            if (pkgInfo.providers != null) {

                for (ProviderInfo providerInfo : pkgInfo.providers) {
                    Cursor cursor = null;
                    // Errors are caught per provider: one failing authority is logged and the rest
                    // are still queried; the cursor is closed in every case.
                    try {
                        // Only accept providers based on Document Protocol
                        if (!ProviderUris.isDocumentProvider(providerInfo.authority))
                            continue;

                        Uri pvdUri = ProviderUris.buildRootsUri(providerInfo.authority);
                        cursor = resolver.query(pvdUri, DocumentRoot.PROJECTION, null, null, null);
                        while (cursor.moveToNext()) {
                            // Load the root
                            DocumentRoot root = DocumentRoot.fromCursor(providerInfo.authority, cursor);
                            // Rows without a root id are dropped.
                            if (root.getRootId() != null)
                                foundRoots.add(root);
                        }

                    } catch (Throwable e) {
                        Log.e("ProviderAdapter", "query roots of " + providerInfo.authority, e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object call() {
        return queryRoots();
    }
}
