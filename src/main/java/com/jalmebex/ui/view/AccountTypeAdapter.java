/*
 * Supplies the rows of the add-account dialog that RootAdapter.showAddDialog builds, one
 * folder_item row per AccountType with its title, optional summary and icon.
 * AccountTypeClickListener receives the same array, so a row's position is also the index of the
 * type it adds.
 */
package com.jalmebex.ui.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.cloud.AccountType;

import com.salensw.PicFolder.R;

class AccountTypeAdapter extends BaseAdapter {
	final AccountType[] accountTypes;
	final Resources resources;
	final RootAdapter owner;

	AccountTypeAdapter(RootAdapter owner, AccountType[] accountTypes, Resources resources) {
		this.owner = owner;
		this.accountTypes = accountTypes;
		this.resources = resources;
	}

	public int getCount() {
		return accountTypes.length;
	}

	public Object getItem(int position) {
		return accountTypes[position];
	}

	public long getItemId(int position) {
		// The id is the cloud type's enum ordinal, so it follows the type and not the row's place
		// in the list.
		return accountTypes[position].type.ordinal();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Drawable iconDrawable = null;
		if (convertView == null)
			convertView = View.inflate(owner.activity, R.layout.folder_item, null);
		AccountType accountType = accountTypes[position];
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		titleView.setText(resources.getText(accountType.titleRes));
		TextView summaryView = (TextView) convertView.findViewById(R.id.summary);
		// A summaryRes of 0 means no summary; the view is then set GONE so the row shows only its
		// title.
		CharSequence summary = accountType.summaryRes != 0 ? resources.getText(accountType.summaryRes) : null;
		summaryView.setText(summary);
		summaryView.setVisibility(summary != null ? View.VISIBLE : View.GONE);
		// If this call throws, the plain resource drawable is used; if that throws too, the icon
		// is left empty.
		try {
			iconDrawable = com.b.a.b.a(resources, accountType.iconRes,
					titleView.getTextColors().getDefaultColor());
		} catch (Throwable e) {
			try {
				iconDrawable = resources.getDrawable(accountType.iconRes);
			} catch (Throwable e1) {
			}
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		iconView.setImageDrawable(iconDrawable);
		return convertView;
	}
}
