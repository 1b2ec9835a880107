package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud services, which cannot be reached from here: one HTTP server on
 * 127.0.0.1 and a free port that answers the requests of the six services (Baidu PCS under
 * /baidu/, Dropbox v1 under /dropbox/ and /dropbox-content/, OneDrive v5 under /onedrive/, 500px
 * under /500px/, Flickr under /flickr/, Kuaipan under /kuaipan/ and /kuaipan-upload/) in their
 * reply shapes, over the folder root/<service>: what is uploaded is kept there and listed, a
 * deleted file is gone. Tokens are handed out by signIn (or GET /signin?service=S&user=U); a
 * request with another token, a bad OAuth signature or an unknown path gets that service's error.
 * settings() gives the app's settings that point at it.
 */
public class CloudServer {

    public final String consumerKey = "stand-in-key", consumerSecret = "stand-in-secret";
    final HttpServer server;
    final File root;
    /** token -> token secret */
    final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    /** The Range headers that files were asked with. */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /** Set, a file's reply ends after this many bytes, as a connection cut off does. */
    public volatile int cutAfter;
    /** The tracking calls of the recommendation server, their queries. */
    public final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    /** Set, the next uploads are refused. */
    public volatile boolean refuseUploads;
    /** Set, the next uploads wait for it to count down. */
    public volatile java.util.concurrent.CountDownLatch hold;
    int next;

    public CloudServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The folder that holds the service's files.
     */
    public File folder(String service) {
        return new File(root, service);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The settings keys and values that point the app's services at this server.
     */
    public Map<String, String> settings() {
        Map<String, String> settings = new HashMap<String, String>();
        String[][] services = { { "baidu", "baidu/" }, { "dropbox", "dropbox/" }, { "dropbox_content", "dropbox-content/" },
                { "onedrive", "onedrive/" }, { "five00px", "500px/" }, { "flickr", "flickr/" }, { "kingsoft", "kuaipan/" } };
        for (String[] service : services) {
            settings.put(service[0] + "_url", url() + service[1]);
            settings.put(service[0] + "_key", consumerKey);
            settings.put(service[0] + "_secret", consumerSecret);
        }
        settings.put("signin_url", url() + "signin");
        settings.put("recommend_url", url() + "recommend/");
        return settings;
    }

    /**
     * A new token for the user: "token&secret" for the services that sign by OAuth (dropbox,
     * flickr, kuaipan), the token alone for the others.
     */
    public synchronized String signIn(String service, String user) {
        String token = "token" + (++next), secret = "secret" + next;
        tokens.put(token, secret);
        new File(root, service.equals("baidu") ? "baidu/apps/pictures" : service).mkdirs();
        return service.equals("dropbox") || service.equals("flickr") || service.equals("kuaipan") ? token + "&" + secret : token;
    }

    void serve(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        Map<String, String> query = parse(x.getRequestURI().getRawQuery());
        String service = path.split("/")[1];
        byte[] body = read(x.getRequestBody());
        Map<String, Object> parts = multipart(x.getRequestHeaders().getFirst("Content-Type"), body);
        if (service.equals("signin")) {
            String named = query.get("service").equals("kingsoft") ? "kuaipan" : query.get("service");
            send(x, 200, "application/json", "{\"token\":\"" + signIn(named, query.get("user")) + "\",\"name\":\"" + query.get("user") + "\"}");
            return;
        }
        if (service.equals("recommend")) {
            recommend(x, path.substring(11), query);
            return;
        }
        if (service.equals("500px") && path.startsWith("/500px/img/")) {
            sendFile(x, new File(root, "500px/" + path.substring(11)));
            return;
        }
        if (service.equals("kuaipan") && path.startsWith("/kuaipan/dl/")) {
            String cookie = x.getRequestHeaders().getFirst("Cookie");
            if (cookie == null || !cookie.contains("dl=" + query.get("k")) || !cookie.contains("lang=en"))
                send(x, 403, "application/json", "{\"msg\":\"no cookie\"}");
            else
                sendFile(x, new File(root, "kuaipan" + query.get("path")));
            return;
        }
        if (!authorized(x, service, query, parts)) {
            String[] errors = { "baidu", "{\"error_code\":110,\"error_msg\":\"Access token invalid\"}",
                    "onedrive", "{\"error\":{\"code\":\"request_token_invalid\",\"message\":\"bad token\"}}",
                    "500px", "{\"status\":401,\"error\":\"Invalid consumer key\"}",
                    "flickr", "<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\"/></rsp>",
                    "kuaipan", "{\"msg\":\"bad signature\"}" };
            String reply = "{\"error\":\"Invalid signature\"}";
            for (int i = 0; i < errors.length; i += 2)
                reply = service.startsWith(errors[i]) ? errors[i + 1] : reply;
            // Flickr tells of a refusal inside a 200 reply.
            send(x, service.equals("flickr") ? 200 : 401, service.equals("flickr") ? "text/xml" : "application/json", reply);
            return;
        }
        java.util.concurrent.CountDownLatch held = hold;
        if (held != null && (parts != null || x.getRequestMethod().equals("PUT")))
            held.await();
        if (refuseUploads && (parts != null || x.getRequestMethod().equals("PUT"))) {
            send(x, 507, "application/json", "{\"error\":\"Refused\",\"error_code\":31064,\"msg\":\"refused\"}");
            return;
        }
        if (service.equals("baidu"))
            baidu(x, query, parts);
        else if (service.startsWith("dropbox"))
            dropbox(x, path.substring(path.indexOf('/', 1) + 1), query, body);
        else if (service.equals("onedrive"))
            onedrive(x, path.substring(10), parts, body);
        else if (service.equals("500px"))
            fivehundred(x, query);
        else if (service.equals("flickr"))
            flickr(x, path, query, parts);
        else
            kuaipan(x, path.substring(path.indexOf('/', 1) + 1), query, parts);
    }

    boolean authorized(HttpExchange x, String service, Map<String, String> query, Map<String, Object> parts) throws Exception {
        if (service.equals("baidu") || service.equals("onedrive"))
            return tokens.containsKey(query.get("access_token"));
        if (service.equals("500px"))
            return consumerKey.equals(query.get("consumer_key"));
        String header = x.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth "))
            return false;
        Map<String, String> oauth = new HashMap<String, String>();
        for (String pair : header.substring(6).split(",\\s*")) {
            int eq = pair.indexOf('=');
            oauth.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 2, pair.length() - 1), "UTF-8"));
        }
        String secret = tokens.get(oauth.get("oauth_token"));
        if (secret == null || !consumerKey.equals(oauth.get("oauth_consumer_key")))
            return false;
        List<String> params = new ArrayList<String>();
        Map<String, String> all = new HashMap<String, String>(query);
        for (Map.Entry<String, String> e : oauth.entrySet())
            if (!e.getKey().equals("oauth_signature"))
                all.put(e.getKey(), e.getValue());
        if (parts != null)
            for (Map.Entry<String, Object> e : parts.entrySet())
                if (e.getValue() instanceof String && !parts.containsKey(e.getKey() + ".name") && !e.getKey().endsWith(".name"))
                    all.put(e.getKey(), (String) e.getValue());
        for (Map.Entry<String, String> e : all.entrySet())
            params.add(enc(e.getKey()) + "=" + enc(e.getValue()));
        // Whole name=value strings are sorted, and the map keeps one value per name, whereas RFC
        // 5849 sorts by encoded name and then by value for repeated names. A name that is a prefix
        // of another can therefore sort differently: a=x comes after a1=y here, but before it
        // under the RFC.
        Collections.sort(params);
        String base = x.getRequestMethod() + "&" + enc("http://127.0.0.1:" + server.getAddress().getPort() + x.getRequestURI().getRawPath())
                + "&" + enc(String.join("&", params));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(secret)).getBytes("UTF-8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))).equals(oauth.get("oauth_signature"));
    }

    void baidu(HttpExchange x, Map<String, String> q, Map<String, Object> parts) throws IOException {
        String method = q.get("method"), path = q.get("path");
        File file = new File(root, "baidu" + path);
        if (method.equals("mkdir")) {
            file.mkdirs();
            send(x, 200, "application/json", baiduItem(file, path));
        } else if (method.equals("upload")) {
            file = unique(file);
            write(file, (byte[]) parts.get("file"));
            send(x, 200, "application/json", baiduItem(file, path.substring(0, path.lastIndexOf('/') + 1) + file.getName()));
        } else if (!file.exists()) {
            send(x, 404, "application/json", "{\"error_code\":31066,\"error_msg\":\"file does not exist\"}");
        } else if (method.equals("download")) {
            sendFile(x, file);
        } else if (method.equals("delete")) {
            delete(file);
            send(x, 200, "application/json", "{\"request_id\":1}");
        } else {
            StringBuilder list = new StringBuilder();
            for (File child : method.equals("meta") ? new File[] { file } : children(file))
                list.append(list.length() > 0 ? "," : "").append(baiduItem(child, method.equals("meta") ? path : path + "/" + child.getName()));
            send(x, 200, "application/json", "{\"list\":[" + list + "]}");
        }
    }

    String baiduItem(File file, String path) {
        long time = file.lastModified() / 1000;
        return "{\"fs_id\":" + Math.abs(path.hashCode()) + ",\"path\":" + quote(path) + ",\"size\":" + file.length() + ",\"ctime\":" + time
                + ",\"mtime\":" + time + ",\"isdir\":" + (file.isDirectory() ? 1 : 0) + "}";
    }

    void dropbox(HttpExchange x, String call, Map<String, String> q, byte[] body) throws IOException {
        String op = call.substring(0, call.indexOf('/') < 0 ? call.length() : call.indexOf('/'));
        String path = op.equals("fileops") ? q.get("path") : call.substring(call.indexOf("/dropbox") + 8);
        if (path.isEmpty())
            path = "/";
        File file = new File(root, "dropbox" + path);
        if (call.startsWith("fileops/create_folder")) {
            file.mkdirs();
            send(x, 200, "application/json", dropboxEntry(file, path, false));
        } else if (op.equals("files_put")) {
            write(file, body);
            send(x, 200, "application/json", dropboxEntry(file, path, false));
        } else if (!file.exists()) {
            send(x, 404, "application/json", "{\"error\":\"Path '" + path + "' not found\"}");
        } else if (op.equals("files")) {
            sendFile(x, file);
        } else if (call.startsWith("fileops/delete")) {
            delete(file);
            send(x, 200, "application/json", dropboxEntry(file, path, false));
        } else if (op.equals("shares") || op.equals("media")) {
            send(x, 200, "application/json", "{\"url\":\"" + url() + "dropbox-content/files/dropbox" + path + "\",\"expires\":\"never\"}");
        } else {
            send(x, 200, "application/json", dropboxEntry(file, path, "true".equals(q.get("list"))));
        }
    }

    String dropboxEntry(File file, String path, boolean list) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder entry = new StringBuilder("{\"path\":" + quote(path) + ",\"is_dir\":" + file.isDirectory() + ",\"bytes\":" + file.length()
                + ",\"modified\":\"" + format.format(new Date(file.lastModified())) + "\"");
        if (list) {
            entry.append(",\"contents\":[");
            for (File child : children(file))
                entry.append(entry.charAt(entry.length() - 1) == '[' ? "" : ",").append(dropboxEntry(child, (path.endsWith("/") ? path : path + "/") + child.getName(), false));
            entry.append("]");
        }
        return entry.append("}").toString();
    }

    void onedrive(HttpExchange x, String call, Map<String, Object> parts, byte[] body) throws IOException {
        boolean files = call.endsWith("/files"), content = call.endsWith("/content");
        String id = files ? call.substring(0, call.length() - 6) : content ? call.substring(0, call.length() - 8) : call;
        String rel = id.equals("me/skydrive") ? "" : id.substring(id.indexOf('.') + 1).replace('!', '/');
        File file = new File(root, "onedrive/" + rel);
        if (!file.exists()) {
            send(x, 404, "application/json", "{\"error\":{\"code\":\"resource_not_found\",\"message\":\"" + id + " not found\"}}");
        } else if (x.getRequestMethod().equals("DELETE")) {
            delete(file);
            send(x, 204, "application/json", "");
        } else if (content) {
            sendFile(x, file);
        } else if (files && parts != null) {
            File added = unique(new File(file, (String) parts.get("file.name")));
            write(added, (byte[]) parts.get("file"));
            send(x, 200, "application/json", onedriveItem(added));
        } else if (x.getRequestMethod().equals("POST")) {
            String name = new String(body, "UTF-8").replaceAll(".*\"name\"\\s*:\\s*\"([^\"]*)\".*", "$1");
            File folder = new File(file, name);
            folder.mkdirs();
            send(x, 201, "application/json", onedriveItem(folder));
        } else if (files) {
            StringBuilder data = new StringBuilder();
            for (File child : children(file))
                data.append(data.length() > 0 ? "," : "").append(onedriveItem(child));
            send(x, 200, "application/json", "{\"data\":[" + data + "]}");
        } else {
            send(x, 200, "application/json", onedriveItem(file));
        }
    }

    String onedriveItem(File file) throws IOException {
        String rel = new File(root, "onedrive").toURI().relativize(file.toURI()).getPath().replaceAll("/$", "").replace('/', '!');
        String id = (file.isDirectory() ? "folder." : "file.") + rel;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"id\":" + quote(id) + ",\"name\":" + quote(file.getName()) + ",\"type\":\"" + (file.isDirectory() ? "folder" : "photo")
                + "\",\"size\":" + file.length() + ",\"updated_time\":\"" + format.format(new Date(file.lastModified()))
                + "\",\"source\":" + quote(url() + "onedrive/" + enc(id) + "/content") + ",\"picture\":" + quote(url() + "onedrive/" + enc(id) + "/content") + "}";
    }

    void fivehundred(HttpExchange x, Map<String, String> q) throws IOException {
        String user = "popular".equals(q.get("feature")) ? "popular" : q.get("username");
        File folder = new File(root, "500px/" + user);
        if (!folder.isDirectory()) {
            send(x, 404, "application/json", "{\"status\":404,\"error\":\"User not found\"}");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        StringBuilder photos = new StringBuilder();
        File[] all = "1".equals(q.get("page")) ? children(folder) : new File[0];
        // Only page 1 holds photos, rpp limits the list only when it is 1, and total_pages is
        // always 1, whereas 500px pages its results by rpp.
        for (int i = 0; i < all.length && (i == 0 || !"1".equals(q.get("rpp"))); i++) {
            String name = all[i].getName();
            photos.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":").append(quote(name.replaceAll("\\.[^.]*$", "")))
                    .append(",\"created_at\":\"").append(format.format(new Date(all[i].lastModified()))).append("\",\"image_url\":\"")
                    .append(url()).append("500px/img/").append(user).append('/').append(name).append("\"}");
        }
        send(x, 200, "application/json", "{\"current_page\":" + q.get("page") + ",\"total_pages\":1,\"photos\":[" + photos + "]}");
    }

    void flickr(HttpExchange x, String path, Map<String, String> q, Map<String, Object> parts) throws IOException {
        File folder = new File(root, "flickr");
        folder.mkdirs();
        if (path.startsWith("/flickr/upload")) {
            String id = Integer.toString(++next);
            write(new File(folder, id + "-" + parts.get("title")), (byte[]) parts.get("photo"));
            send(x, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\"><photoid>" + id + "</photoid></rsp>");
            return;
        }
        // Every Flickr call other than upload is taken as a delete of photo_id, whatever its
        // method parameter. It is answered in JSON even without format=json, whereas Flickr
        // answers in XML by default.
        for (File photo : children(folder)) {
            if (photo.getName().startsWith(q.get("photo_id") + "-")) {
                photo.delete();
                send(x, 200, "application/json", "{\"stat\":\"ok\"}");
                return;
            }
        }
        send(x, 200, "application/json", "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photo not found\"}");
    }

    void kuaipan(HttpExchange x, String call, Map<String, String> q, Map<String, Object> parts) throws IOException {
        String path = q.get("path");
        File file = path == null ? null : new File(root, "kuaipan" + path);
        if (call.endsWith("upload_locate")) {
            send(x, 200, "application/json", "{\"stat\":\"OK\",\"url\":\"" + url() + "kuaipan-upload/\"}");
        } else if (call.endsWith("upload_file")) {
            write(file, (byte[]) parts.get("file"));
            send(x, 200, "application/json", "{\"file_id\":\"" + Math.abs(path.hashCode()) + "\",\"name\":" + quote(file.getName()) + "}");
        } else if (call.endsWith("create_folder")) {
            file.mkdirs();
            send(x, 200, "application/json", "{\"msg\":\"ok\",\"root\":\"app_folder\",\"path\":" + quote(path) + "}");
        } else if (file == null || !file.exists()) {
            send(x, 404, "application/json", "{\"msg\":\"file not exist\"}");
        } else if (call.endsWith("delete")) {
            delete(file);
            send(x, 200, "application/json", "{\"msg\":\"ok\"}");
        } else {
            String key = Integer.toString(++next);
            x.getResponseHeaders().add("Set-Cookie", "dl=" + key + "; Path=/");
            x.getResponseHeaders().add("Set-Cookie", "lang=en; Path=/");
            x.getResponseHeaders().add("Location", url() + "kuaipan/dl/?k=" + key + "&path=" + URLEncoder.encode(path, "UTF-8"));
            send(x, 302, "text/plain", "");
        }
    }

    /**
     * The recommendation server: a folder's apps from recommend/<folder>.json (an array), the
     * images of recommend/images/, and the tracking calls, which are kept in tracked.
     */
    void recommend(HttpExchange x, String call, Map<String, String> q) throws IOException {
        File folder = new File(root, "recommend");
        if (call.equals("apps")) {
            File apps = new File(folder, q.get("folder") + ".json");
            if (apps.isFile())
                send(x, 200, "application/json", "{\"status\":{\"code\":0,\"message\":\"ok\"},\"apps\":"
                        + new String(Files.readAllBytes(apps.toPath()), "UTF-8") + "}");
            else
                send(x, 200, "application/json", "{\"status\":{\"code\":404,\"message\":\"no such folder\"}}");
        } else if (call.equals("track")) {
            tracked.add(x.getRequestURI().getRawQuery());
            send(x, 200, "application/json", "{\"status\":{\"code\":0,\"message\":\"ok\"}}");
        } else {
            sendFile(x, new File(folder, call));
        }
    }

    static File[] children(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return new File[0];
        java.util.Arrays.sort(files);
        return files;
    }

    /** The file, or name (n).ext when one is there already. */
    static File unique(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        for (int n = 1; file.exists(); n++)
            file = new File(file.getParentFile(), name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        return file;
    }

    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    static void delete(File file) {
        for (File child : children(file))
            delete(child);
        file.delete();
    }

    /**
     * The file, or the part that a "Range: bytes=N-" asks for (206 with its Content-Range).
     */
    void sendFile(HttpExchange x, File file) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // A start past the end of the file gives an empty 206, where HTTP servers send 416 for an
        // unsatisfiable range. A suffix range (bytes=-N) or several ranges fail this pattern and
        // get the whole file with 200.
        if (file.isFile() && range != null && range.matches("bytes=\\d+-\\d*")) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String[] ends = range.substring(6).split("-", -1);
            int from = Math.min(Integer.parseInt(ends[0]), bytes.length);
            int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
            ranges.add(range);
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(x, 206, "application/octet-stream", java.util.Arrays.copyOfRange(bytes, from, Math.max(from, to + 1)));
        } else if (file.isFile())
            send(x, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        else
            send(x, 404, "application/json", "{\"error\":\"not found\"}");
    }

    void send(HttpExchange x, int code, String type, String text) throws IOException {
        send(x, code, type + (type.startsWith("text") || type.endsWith("json") ? "; charset=UTF-8" : ""), text.getBytes("UTF-8"));
    }

    void send(HttpExchange x, int code, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, code == 204 || code == 302 ? -1 : bytes.length);
        if (code != 204 && code != 302)
            x.getResponseBody().write(bytes, 0, cutAfter > 0 && type.equals("application/octet-stream") ? Math.min(cutAfter, bytes.length) : bytes.length);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * The parts of a multipart body by name: a text part as its String (a part with a Content-Type
     * as its bytes, its file name under name.name); null for another body.
     */
    static Map<String, Object> multipart(String type, byte[] body) throws IOException {
        if (type == null || !type.startsWith("multipart/"))
            return null;
        String latin = new String(body, "ISO-8859-1"), boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, Object> parts = new HashMap<String, Object>();
        for (int at = latin.indexOf(boundary); at >= 0; ) {
            int next = latin.indexOf("\r\n" + boundary, at + boundary.length());
            if (next < 0)
                break;
            String part = latin.substring(at + boundary.length() + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = part.substring(split + 4).getBytes("ISO-8859-1");
            if (head.contains("filename=\"")) {
                parts.put(name + ".name", new String(head.replaceAll("(?s).*filename=\"((?:[^\"\\\\]|\\\\.)*)\".*", "$1").replace("\\\"", "\"").replace("\\\\", "\\")
                        .getBytes("ISO-8859-1"), "UTF-8"));
            }
            parts.put(name, head.toLowerCase(Locale.US).contains("content-type") ? content : new String(content, "UTF-8"));
            at = next + 2;
        }
        return parts;
    }
}
