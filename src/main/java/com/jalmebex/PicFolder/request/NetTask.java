/*
 * Base for a network request task: it holds the request, plus the response stream, headers and
 * error that subclasses fill in, and a status that moves from PENDING through RUNNING to COMPLETED
 * or FAILED. Subclasses implement perform() and release(). setStatus reports each change to an
 * optional listener. getProxy and isNetworkAvailable read the active network from the system
 * connectivity service.
 */
package com.jalmebex.PicFolder.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalmebex.PicFolder.net.util.Constants;

import java.io.InputStream;
import java.util.Map;

public abstract class NetTask {
    protected Context context;
    private RequestData request;
    private InputStream stream;
    private Map headers;
    private Exception error;
    /**
     * Holds one of the STATUS_ constants below and starts as PENDING.
     */
    private int status;
    /**
     * Seconds; HttpTask turns it into milliseconds and skips both timeouts when it is zero or
     * less.
     */
    private float timeout;
    private ProxyInfo proxy;
    private StatusListener listener;

    public NetTask(Context ctx, RequestData request) {
        this.context = ctx;
        this.request = request;
        this.status = STATUS_PENDING;
        this.timeout = 30.0f;  // set 30 seconds by default
    }

    public ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public abstract boolean perform();

    public abstract void release();

    protected void setStatus(int status) {
        // The listener hears only real changes, so setting the same status twice notifies once.
        if (status != this.status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(this, status);
            }
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    protected void setStream(InputStream stream) {
        this.stream = stream;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    protected void setHeaders(Map headers) {
        this.headers = headers;
    }

    /**
     * PENDING, FAILED and NO_NETWORK tasks may be performed again; RUNNING and COMPLETED ones may
     * not, and perform() returns false for them.
     */
    public boolean isRunnable() {
        boolean runnable = false;
        switch (this.status) {
            case NetTask.STATUS_PENDING:
            case NetTask.STATUS_FAILED:
            case NetTask.STATUS_NO_NETWORK:
                runnable = true;
        }
        return runnable;
    }

    public RequestData getRequest() {
        return this.request;
    }

    /**
     * release() does nothing for runnable tasks without an open client. The status is set
     * directly, so the listener is not told of the return to PENDING.
     */
    public void reset() {
        release();
        this.status = STATUS_PENDING;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public Map getHeaders() {
        return this.headers;
    }

    public int getStatus() {
        return this.status;
    }

    public java.lang.Exception getError() {
        return this.error;
    }

    public float getTimeout() {
        return this.timeout;
    }

    public ProxyInfo getProxy() {
        // get proxy from current apn
        if (this.proxy == null) {
            // Any exception here is swallowed and falls through to the stored proxy field, which
            // may be null.
            try {
                ConnectivityManager conn = getConnectivityManager(this.context);
                NetworkInfo network = conn.getActiveNetworkInfo();
                if (network != null) {
                    String apn = network.getExtraInfo();
                    // The four listed APN names share one proxy host, and the last name is matched
                    // ignoring case; each match builds a new ProxyInfo on port 80.
                    if (Constants.PROXY_APN.equals(apn)
                            || Constants.PROXY_APN_ALTERNATE.equals(apn)
                            || Constants.PROXY_APN_SECONDARY.equals(apn)
                            || Constants.PROXY_APN_EXTRA.equals(apn)) {
                        return new ProxyInfo(Constants.APN_PROXY_HOST, 80);
                    } else if (Constants.OTHER_PROXY_APN.equalsIgnoreCase(apn)) {
                        return new ProxyInfo(Constants.OTHER_APN_PROXY_HOST, 80);
                    }
                }
            } catch (Exception e) {
            }
        }
        return this.proxy;
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager conn = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a missing active network counts as unavailable; an exception leaves the answer
            // true.
            if (conn.getActiveNetworkInfo() == null) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * STATUS_COMPLETED is the only positive value; the rest are distinct negatives.
     */
    public static final int STATUS_PENDING = -1;
    public static final int STATUS_RUNNING = -2;
    public static final int STATUS_FAILED = -3;
    public static final int STATUS_NO_NETWORK = -4;
    public static final int STATUS_COMPLETED = 200;
}
