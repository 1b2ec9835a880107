package com.jalmebex.cloud.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract.Document;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.support.http.HttpHandler;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.http.TransferListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A cloud account's service: runs the handlers of cloud.api against its base URL, with its token
 * as a query parameter or, with a consumer key, signed by OAuth 1.0a (HMAC-SHA1). Files and
 * folders come back as rows of DocumentsContract.Document columns, keyed by the service's own id.
 */
public abstract class CloudService {

    public static final JsonFactory jsonFactory = new JsonFactory();
    static final String THUMBNAIL = "thumbnail_url", TAKEN = "datetaken";

    final String baseUrl;
    final String token;
    final String tokenSecret;
    /**
     * The query parameter that carries the token; null signs the requests by OAuth instead.
     */
    final String tokenParam;
    final String consumerKey, consumerSecret;
    final String errorField;

    CloudService(String baseUrl, String token, String tokenParam, String[] consumer, String errorField) {
        this.baseUrl = baseUrl;
        int amp = tokenParam == null && token != null ? token.indexOf('&') : -1;
        this.token = amp < 0 ? token : token.substring(0, amp);
        this.tokenSecret = amp < 0 ? "" : token.substring(amp + 1);
        this.tokenParam = tokenParam;
        this.consumerKey = consumer[0];
        this.consumerSecret = consumer[1];
        this.errorField = errorField;
    }

    /**
     * The service of an account; its base URL is the setting "<type>_url", its consumer key and
     * secret "<type>_key" and "<type>_secret". An OAuth token is "token&secret". Null for types
     * with no service.
     */
    public static CloudService create(Context context, CloudType type, String token, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = type.name().toLowerCase(Locale.US);
        String[] consumer = { prefs.getString(key + "_key", ""), prefs.getString(key + "_secret", "") };
        switch (ProviderSwitchMap.cloudTypes[type.ordinal()]) {
            case 2:
                return new PhotoService(prefs.getString(key + "_url", "https://pcs.baidu.com/rest/2.0/pcs/"), token, consumer);
            case 3:
                return new FileService(prefs.getString(key + "_url", "https://api.dropbox.com/1/"),
                        prefs.getString(key + "_content_url", "https://api-content.dropbox.com/1/"), token, consumer);
            case 4:
                return new SyncClient(prefs.getString(key + "_url", "https://apis.live.net/v5.0/"), token, consumer);
            case 5:
                return new PhotoApi(prefs.getString(key + "_url", "https://api.500px.com/v1/"), name, consumer);
            case 7:
            case 8:
                return new PhotoUploader(prefs.getString("flickr_url", "https://api.flickr.com/services/"), token, consumer);
            case 9:
                return new ErrorHandler(prefs.getString(key + "_url", "https://openapi.kuaipan.cn/1/"), token, consumer);
            default:
                return null;
        }
    }

    /**
     * The id of the folder that the account's root shows.
     */
    public abstract String getRootId();

    public List<ContentValues> list(String folderId, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("list");
    }

    public ContentValues get(String id, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("get");
    }

    public void download(String id, String path, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("download");
    }

    public ContentValues upload(String folderId, String name, String mimeType, InputStream in, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("upload");
    }

    public ContentValues createFolder(String parentId, String name, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("createFolder");
    }

    public void delete(String id, TransferListener listener) throws Exception {
        throw new UnsupportedOperationException("delete");
    }

    /**
     * A link to the file that can be handed to others; null where the service has none.
     */
    public String getShareUrl(String id, TransferListener listener) throws Exception {
        return null;
    }

    /**
     * 401 asks for a new sign-in; an error code of the service in the body fails the call with
     * that code; anything else is a protocol error.
     */
    public void handleError(int code, String body) throws ApiException, ApiFailureException, ProtocolException {
        if (code == 401)
            throw new ApiException(body);
        String error = findField(body, errorField);
        if (error != null)
            throw new ApiFailureException(error);
        throw new ProtocolException(code + " " + body);
    }

    /**
     * The first value of the named field in a JSON body, or of the named attribute in an XML one.
     */
    static String findField(String body, String name) {
        if (body == null || name == null)
            return null;
        if (body.trim().startsWith("<")) {
            Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(body);
            return m.find() ? m.group(1) : null;
        }
        try {
            JsonParser parser = jsonFactory.createParser(new ByteArrayInputStream(body.getBytes("UTF-8")));
            try {
                for (JsonToken token = parser.nextToken(); token != null; token = parser.nextToken()) {
                    if (token == JsonToken.FIELD_NAME && name.equals(parser.currentName())) {
                        if (parser.nextToken() == JsonToken.START_OBJECT || parser.currentToken() == JsonToken.START_ARRAY)
                            return null;
                        return parser.getValueAsString();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (IOException e) {
            // not JSON
        }
        return null;
    }

    public static void checkToken(JsonToken got, JsonToken want) throws IOException {
        if (got != want)
            throw new ProtocolException("expected " + want + ", found " + got);
    }

    /**
     * Escapes backslashes and quotes for a quoted header parameter.
     */
    public static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    void execute(String method, String url, HttpHandler handler) throws Exception {
        execute(method, url, null, handler);
    }

    /**
     * Runs one request: the handler prepares it; a 3xx that the handler's saveCookie takes is
     * requested again at its location; a 2xx goes to onResponse, any other code to onError with
     * the error body. form holds the text fields that an OAuth signature covers.
     */
    void execute(String method, String url, Map<String, String> form, HttpHandler handler) throws Exception {
        HttpURLConnection connection = open(method, url, form);
        InputStream in = null;
        try {
            handler.prepareConnection(connection);
            int code = connection.getResponseCode();
            while (code / 100 == 3) {
                String location = connection.getHeaderField("Location");
                if (location == null || !handler.saveCookie(connection, location))
                    break;
                connection.disconnect();
                connection = (HttpURLConnection) new URL(new URL(url), location).openConnection();
                handler.prepareConnection(connection);
                code = connection.getResponseCode();
            }
            String charset = charsetOf(connection.getContentType());
            if (code / 100 == 2) {
                in = connection.getInputStream();
                handler.onResponse(code, connection.getResponseMessage(), charset, in);
            } else {
                in = connection.getErrorStream();
                handler.onError(code, HttpUtils.readString(in, charset, null));
            }
        } finally {
            HttpUtils.close(in);
            connection.disconnect();
        }
    }

    HttpURLConnection open(String method, String url, Map<String, String> form) throws IOException {
        if (tokenParam != null && token != null)
            url += (url.indexOf('?') < 0 ? '?' : '&') + tokenParam + "=" + encode(token);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (tokenParam == null) {
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            connection.setRequestProperty("Authorization", authorization(method, url, form, consumerKey, consumerSecret,
                    token, tokenSecret, Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING),
                    Long.toString(System.currentTimeMillis() / 1000)));
        }
        return connection;
    }

    /**
     * The OAuth 1.0a Authorization header of a request: HMAC-SHA1 over the method, the URL without
     * its query, and the sorted query, form and oauth parameters.
     */
    public static String authorization(String method, String url, Map<String, String> form, String consumerKey,
            String consumerSecret, String token, String tokenSecret, String nonce, String timestamp) {
        try {
            TreeMap<String, String> oauth = new TreeMap<String, String>();
            oauth.put("oauth_consumer_key", consumerKey);
            oauth.put("oauth_nonce", nonce);
            oauth.put("oauth_signature_method", "HMAC-SHA1");
            oauth.put("oauth_timestamp", timestamp);
            if (token != null)
                oauth.put("oauth_token", token);
            oauth.put("oauth_version", "1.0");
            List<String> params = new ArrayList<String>();
            for (Map.Entry<String, String> entry : oauth.entrySet())
                params.add(encode(entry.getKey()) + "=" + encode(entry.getValue()));
            if (form != null) {
                for (Map.Entry<String, String> entry : form.entrySet())
                    params.add(encode(entry.getKey()) + "=" + encode(entry.getValue()));
            }
            URL u = new URL(url);
            if (u.getQuery() != null) {
                for (String pair : u.getQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.add(encode(URLDecoder.decode(name, "UTF-8")) + "=" + encode(URLDecoder.decode(value, "UTF-8")));
                }
            }
            Collections.sort(params);
            StringBuilder joined = new StringBuilder();
            for (String param : params)
                joined.append(joined.length() > 0 ? "&" : "").append(param);
            int port = u.getPort();
            String base = u.getProtocol().toLowerCase(Locale.US) + "://" + u.getHost().toLowerCase(Locale.US)
                    + (port < 0 || port == u.getDefaultPort() ? "" : ":" + port) + u.getPath();
            String text = method.toUpperCase(Locale.US) + "&" + encode(base) + "&" + encode(joined.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
            oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP));
            StringBuilder header = new StringBuilder("OAuth ");
            for (Map.Entry<String, String> entry : oauth.entrySet())
                header.append(header.length() > 6 ? ", " : "").append(entry.getKey()).append("=\"").append(encode(entry.getValue())).append('"');
            return header.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Percent-encodes all but the unreserved characters of RFC 3986.
     */
    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A path encoded for a URL, its slashes kept.
     */
    static String encodePath(String path) {
        return encode(path).replace("%2F", "/");
    }

    static String charsetOf(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase(Locale.US).indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + 8).split(";")[0].trim().replace("\"", "");
    }

    static String join(String folder, String name) {
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }

    static String nameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A row of a file or folder; a file's type is guessed from its name.
     */
    static ContentValues entry(ContentValues values, String id, String name, boolean folder, long size, long modified) {
        String mime = folder ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(name);
        values.put(Document.COLUMN_DOCUMENT_ID, id);
        values.put(Document.COLUMN_DISPLAY_NAME, name);
        values.put(Document.COLUMN_MIME_TYPE, mime != null ? mime : "application/octet-stream");
        values.put(Document.COLUMN_SIZE, size);
        values.put(Document.COLUMN_LAST_MODIFIED, modified);
        return values;
    }
}
