/*
 * Handles the message sent to the handler that RootAdapter.addAccount gives AccountLogin.login:
 * when it carries data, the root list reloads with its account_id.
 */
package com.jalmebex.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalmebex.cloud.CloudType;

class AccountAuthHandler extends Handler {
	final CloudType cloudType;
	final int position;
	final RootAdapter owner;

	AccountAuthHandler(RootAdapter owner, int position, CloudType cloudType) {
		this.owner = owner;
		this.position = position;
		this.cloudType = cloudType;
	}

	public void handleMessage(Message msg) {
		String keyAfterAuth = null;
		Bundle result = msg.getData();
		if (result != null) {
			keyAfterAuth = result.getString("account_id");
			// Opens the new root's configuration only for a nonzero position and a type other than
			// FLICKR.
			boolean shouldReselect = position != 0 && cloudType != CloudType.FLICKR;
			owner.loadRoots(keyAfterAuth, shouldReselect);
		}
	}
}
