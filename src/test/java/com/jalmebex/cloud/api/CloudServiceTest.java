package com.jalmebex.cloud.api;


import com.jalmebex.cloud.CloudType;
import com.jalmebex.support.http.FormPart;
import com.jalmebex.support.http.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubs.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theOAuthSignatureIsTheOneOfTheSpecificationsExample() {
        String header = CloudService.authorization("GET", "http://photos.example.net/photos?file=vacation.jpg&size=original", null,
                "dpf43f3p2l4k3l03", "kd94hf93k423kf44", "nnch734d00sl2jdk", "pfkkdhi9sl3r4s00", "kllo9940pd9333jh", "1191242096");
        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        assertTrue(header.startsWith("OAuth oauth_consumer_key=\"dpf43f3p2l4k3l03\", oauth_nonce=\"kllo9940pd9333jh\""));
    }

    @Test
    public void aMultipartBodyHasEachPartBetweenBoundariesAndEndsWithTheClosingOne() throws Exception {
        final Map<String, String> properties = new HashMap<String, String>();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        HttpURLConnection connection = new HttpURLConnection(new URL("http://127.0.0.1/")) {
            @Override
            public void setRequestProperty(String key, String value) {
                properties.put(key, value);
            }

            @Override
            public OutputStream getOutputStream() {
                return body;
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        };
        HttpUtils.writeMultipart(connection, "form-data", null,
                new FormPart("Sea", true, "Content-Disposition", "form-data; name=\"title\""),
                new FormPart(new ByteArrayInputStream(new byte[] { 1, 2 }), false, "Content-Type", "image/jpeg"));
        String type = properties.get("Content-Type");
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        String b = "--" + type.substring(type.indexOf('=') + 1);
        assertEquals(b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nSea\r\n" + b + "\r\nContent-Type: image/jpeg\r\n\r\n\u0001\u0002\r\n"
                + b + "--\r\n", body.toString("ISO-8859-1"));
    }

    static void expect(Class<?> type, String message, CloudService service, int code, String body) {
        try {
            service.handleError(code, body);
            fail();
        } catch (Exception e) {
            assertEquals(type, e.getClass());
            if (message != null)
                assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void handleErrorAsksForASignInOn401GivesTheServicesCodeOrFailsTheProtocol() {
        String[] consumer = { "", "" };
        CloudService baidu = new PhotoService("http://127.0.0.1/", "t", consumer);
        expect(ApiException.class, null, baidu, 401, "{\"error_code\":110}");
        expect(ApiFailureException.class, "31066", baidu, 404, "{\"error_code\":31066,\"error_msg\":\"file does not exist\"}");
        expect(ApiFailureException.class, "resource_not_found", new SyncClient("http://127.0.0.1/", "t", consumer), 404,
                "{\"error\":{\"code\":\"resource_not_found\",\"message\":\"x\"}}");
        expect(ApiFailureException.class, "98", new PhotoUploader("http://127.0.0.1/", "t&s", consumer), 400,
                "<rsp stat=\"fail\"><err code=\"98\" msg=\"Invalid auth token\"/></rsp>");
        expect(ProtocolException.class, null, baidu, 500, "<h1>Internal error</h1>");
    }

    @Test
    public void theServersRefusalsReachTheCaller() throws Exception {
        CloudServer server = com.jalmebex.folders.ScanTestSupport.cloudServer(temp.newFolder());
        try {
            CloudService baidu = CloudService.create(RuntimeEnvironment.getApplication(), CloudType.BAIDU, server.signIn("baidu", "a"), "a");
            try {
                baidu.get("/apps/pictures/none.jpg", null);
                fail();
            } catch (ApiFailureException e) {
                assertEquals("31066", e.getMessage());
            }
            // A refusal inside Flickr's 200 reply fails the upload.
            CloudService flickr = CloudService.create(RuntimeEnvironment.getApplication(), CloudType.FLICKR, "forged&secret", "b");
            try {
                flickr.upload("photos", "a.jpg", "image/jpeg", new ByteArrayInputStream(new byte[1]), null);
                fail();
            } catch (ApiFailureException e) {
                assertEquals("98", e.getMessage());
            }
        } finally {
            server.stop();
        }
    }
}
