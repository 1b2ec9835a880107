/*
 * Callback told of each status change of a NetTask, with the new status.
 */
package com.jalmebex.PicFolder.request;

public interface StatusListener {

    public void onStatusChanged(NetTask task, int status);

}
