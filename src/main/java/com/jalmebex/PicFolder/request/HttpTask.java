package com.jalmebex.PicFolder.request;

import android.content.Context;

import com.jalmebex.PicFolder.net.util.Constants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends NetTask {
    private HttpClient client;

    public HttpTask(Context ctx, RequestData request) {
        super(ctx, request);
    }

    public void attachEntity(HttpPost httpPost, HttpEntity entity) {
        httpPost.setEntity(entity);
    }

    /**
     * Runs the request on the calling thread and returns true only for a 2xx response. Running or
     * completed tasks return false without doing anything.
     */
    @Override
    public boolean perform() {
        if (!isRunnable()) {
            return false;
        }
        if (!isNetworkAvailable()) {
            setStatus(STATUS_NO_NETWORK);
            return false;
        }
        setError(null);
        setStatus(STATUS_RUNNING);

        client = new DefaultHttpClient();

        // set timeout
        float timeout = getTimeout();
        // The timeout is in seconds: 30 becomes 30000 ms for both the socket and connect limits.
        // Zero or less keeps the client's defaults.
        if (timeout > 0) {
            client.getParams().setParameter("http.socket.timeout", (int) (timeout * 1000));
            client.getParams().setParameter("http.connection.timeout", (int) (timeout * 1000));
        }

        // set proxy
        ProxyInfo proxy = getProxy();
        if (proxy != null) {
            HttpHost httpProxy = new HttpHost(
                    proxy.getHost(), proxy.getPort(), Constants.PROXY_SCHEME);
            client.getParams().setParameter("http.route.default-proxy", httpProxy);
        }

        // get request
        RequestData request = getRequest();
        HttpUriRequest httpRequest;
        // GET puts the query into the URL. Any other method posts it as the body to the bare URL.
        if (request.getMethod() == RequestData.HTTPGET) {
            httpRequest = new HttpGet(request.toString());
        } else {
            HttpPost post = new HttpPost(request.getUrl());
            try {
                String entity = request.getQueryString();
                attachEntity(post, new StringEntity(entity));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpRequest = post;
        }

        // add headers
        Map headers = request.getHeaders();
        // Header keys and values are sent as their toString().
        for (Object obj : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            httpRequest.addHeader(
                    entry.getKey().toString(), entry.getValue().toString());
        }

        // execute request
        try {
            HttpResponse response = client.execute(httpRequest);
            int status = response.getStatusLine().getStatusCode();
            // get response headers
            // Header names are matched in any case. When a name repeats, only the last value is
            // kept in the map.
            Map<String, String> respHeaders = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            Header[] respHeaderArray = response.getAllHeaders();
            for (Header header : respHeaderArray) {
                respHeaders.put(header.getName(), header.getValue());
            }
            setHeaders(respHeaders);
            // The content stream is handed to the caller; a response without a body, such as 204,
            // has none. release() later shuts down the connection manager.
            HttpEntity entity = response.getEntity();
            setStream(entity != null ? entity.getContent() : null);
            // set task status
            if (("" + status).startsWith("2")) {
                setStatus(STATUS_COMPLETED);
                return true;
            }
            // Any other code fails the task.
            setStatus(STATUS_FAILED);
        } catch (OutOfMemoryError e) {
            setError(null);
            setStatus(STATUS_FAILED);
        } catch (Exception e) {
            setError(e);
            setStatus(STATUS_FAILED);
        }
        return false;
    }

    /**
     * Running or completed tasks are torn down, and so is a failed run's client. Pending and
     * no-network tasks, and failed ones already released, are left as they are. Afterwards the
     * task is FAILED, so pickQueue drops it.
     */
    @Override
    public void release() {
        if (isRunnable() && client == null) {
            return;
        }
        // close connection
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
        // reset params
        setHeaders(null);
        setStream(null);
        setError(null);
        setStatus(STATUS_FAILED);
    }

}
