/*
 * Handles messages sent through the Messenger that RootAdapter.openConfiguration passes on: a
 * non-null String in msg.obj selects that root by key; every message counts as handled.
 */
package com.jalmebex.ui.view;

import android.os.Handler;
import android.os.Message;

class ProviderMessageHandler implements Handler.Callback {
    final RootAdapter owner;

    ProviderMessageHandler(RootAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String key = (String) msg.obj;
        if (key != null)
            owner.selectRootByKey(key);
        return true;
    }
}
