/*
 * Describes one request: a URL, form parameters kept in insertion order, headers, and a method
 * that starts as HTTPGET. getQueryString URL-encodes the parameters, and toString appends them to
 * the URL for GET; HttpTask sends the same string as a POST body for any other method.
 */
package com.jalmebex.PicFolder.request;

import com.jalmebex.PicFolder.net.util.Constants;
import com.jalmebex.PicFolder.net.util.Encoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestData {
    private String url;
    private Map params;  // ordered map
    private int method;
    private Map headers;
    private boolean encode;

    public RequestData(String url) {
        super();
        this.url = url;
        this.method = HTTPGET;
        this.params = new LinkedHashMap();
    }

    /**
     * Never returns null; the map is created on first use and returned live, so callers may add to
     * it.
     */
    public synchronized Map getHeaders() {
        if (headers == null) {
            headers = new LinkedHashMap();
        }
        return headers;
    }

    public synchronized void addHeader(String key, Object value) {
        if (headers == null) {
            headers = new LinkedHashMap();
            headers.put(key, value);
        } else {
            headers.put(key, value);
        }
    }

    public int getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public String getQueryString() {
        String query;
        if (this.params.isEmpty()) {
            query = "";
        } else {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            Set keys = params.keySet();
            for (Object key : keys) {
                Object obj = params.get(key);
                // Parameters with null values are dropped; for example, {a=1, b=null, c=x y}
                // formats as a=1&c=x+y.
                if (obj != null) {
                    nvps.add(new BasicNameValuePair(key.toString(), obj.toString()));
                }
            }
            query = URLEncodedUtils.format(nvps, Constants.QUERY_CHARSET);
            // With encode set, the already formatted string is passed whole through
            // Encoder.encode.
            if (encode) {
                query = Encoder.encode(query);
            }
        }
        return query;
    }

    @Override
    public String toString() {
        String query = getQueryString();
        // No parameters, or only null-valued ones, give the bare URL without a question mark.
        if (query.equals("")) {
            return this.url;
        }
        return url + "?" + query;
    }

    public static final int HTTPGET = 0;
}
