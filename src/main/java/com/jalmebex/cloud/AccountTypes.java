package com.jalmebex.cloud;

import android.content.res.Resources;

import com.salensw.PicFolder.R;

/**
 * The services that an account can be added for.
 */
public class AccountTypes {

	public static AccountType[] getAll(Resources resources) {
		return new AccountType[] {
				new AccountType(CloudType.DROPBOX, 1, R.string.cloud_dropbox, 0, R.raw.ic_menu_dropbox),
				new AccountType(CloudType.BAIDU, 1, R.string.cloud_baidu, 0, R.raw.ic_menu_baidu),
				new AccountType(CloudType.ONEDRIVE, 1, R.string.cloud_onedrive, 0, R.raw.ic_menu_onedrive),
				new AccountType(CloudType.FLICKR, 1, R.string.cloud_flickr, R.string.cloud_upload_only, R.raw.ic_menu_flickr),
				new AccountType(CloudType.KINGSOFT, 1, R.string.cloud_kingsoft, R.string.cloud_upload_only, R.raw.ic_menu_kingsoft),
				new AccountType(CloudType.FIVE00PX, 0, R.string.cloud_500px, R.string.cloud_500px_popular, R.raw.ic_menu_500px) };
	}
}
