/*
 * Handles the long-press menu RootAdapter.showRootMenu builds for one provider root: configure
 * opens its configuration screen; delete removes it from its provider, runs FolderCleanup for its
 * key and removes its row from both adapter lists.
 */
package com.jalmebex.ui.view;

import android.content.ContentResolver;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.jalmebex.bean.CommonRoot;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.activity.FolderCleanup;
import com.salensw.PicFolder.R;

class RootMenuListener implements MenuItem.OnMenuItemClickListener {
    final CommonRoot root;
    final int position;
    final RootAdapter owner;
    final AdapterView parentView;

    RootMenuListener(RootAdapter owner, CommonRoot root, int position, AdapterView parentView) {
        this.owner = owner;
        this.root = root;
        this.position = position;
        this.parentView = parentView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // Remove the folder
            Uri uri = ProviderUris.buildRootUri(root.getUri().getAuthority(), root.key);
            ContentResolver resolver = owner.activity.getContentResolver();
            resolver.delete(uri, null, null);

            // Clean up the folder
            FolderCleanup cleanup = new FolderCleanup(owner.activity, root.key);
            cleanup.clear();
            cleanup.commit();

            // Remove the item
            owner.roots.remove(position);
            owner.customRoots.remove(root);
            boolean wasSelected = owner.selectedPosition == position;
            // Rows after the deleted one move up, so a selection at or after it moves back one;
            // e.g. selected 4 with row 2 deleted gives 3, and deleting the selected row 3 gives 2.
            if (owner.selectedPosition >= position)
                owner.selectedPosition--;
            owner.notifyDataSetChanged();

            // Update folders: the row selected in place of the deleted one shows.
            if (owner.selectedPosition != -1 && wasSelected)
                parentView.performItemClick(null, owner.selectedPosition, 0);
        } else if (item.getItemId() == R.id.configure) {
            owner.openConfiguration(root);
        }
        return true;
    }
}
