/*
 * Robolectric tests that reach CloudProvider only through the application's ContentResolver, using
 * content URIs of the form root/<account id> and document/<id>/children, while a CloudServer keeps
 * each service's files under a temporary cloud folder. Each test signs an account in and inserts
 * it as a root, then uploads, creates folders, lists, reads and deletes. It checks both the
 * provider's answers and the files on disk. The helpers turn files and names into ContentValues
 * and turn cursors back into strings, and a fresh server is started before each test and stopped
 * after it.
 */
package com.jalmebex.PicFolder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.account.AccountRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each service's account through CloudProvider, as the system runs a documents provider, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProviderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    CloudServer server;
    File cloud;
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void startServer() throws Exception {
        // Each test gets an empty cloud folder, so files from one test never appear in another.
        cloud = temp.newFolder("cloud");
        server = com.jalmebex.folders.ScanTestSupport.cloudServer(cloud);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Uri uri(String... path) {
        // Each argument becomes one encoded path segment, so an id that holds '/' or ':' stays a
        // single segment.
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(CloudProvider.AUTHORITY);
        for (String segment : path)
            builder.appendPath(segment);
        return builder.build();
    }

    /**
     * Adds the account, and gives its root's document id.
     */
    String add(CloudType type, String user, String token) {
        AccountRequest account = new AccountRequest();
        account.type = type;
        account.name = user;
        account.token = token;
        // The account is inserted under its own id; the root's document id is then found by
        // scanning all roots, with the account id in column 0 and the document id in column 1.
        resolver.insert(uri("root", account.getId()), account.toContentValues());
        Cursor roots = resolver.query(uri("root"), null, null, null, null);
        // Stays null when no root matches.
        String documentId = null;
        while (roots.moveToNext())
            if (roots.getString(0).equals(account.getId()))
                documentId = roots.getString(1);
        roots.close();
        return documentId;
    }

    List<String> names(String folderId) {
        // Only the display name column is requested, so getString(0) reads the name.
        Cursor cursor = resolver.query(uri("document", folderId, "children"), new String[] { Document.COLUMN_DISPLAY_NAME }, null, null, null);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext())
            names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    File local(String name, String text) throws Exception {
        File file = temp.newFile(name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    Uri upload(String folderId, File file) {
        ContentValues values = new ContentValues();
        values.put(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Every upload is sent as a JPEG whatever the file holds, and the local file goes in as a
        // file URI under _data.
        values.put(Document.COLUMN_MIME_TYPE, "image/jpeg");
        values.put("_data", Uri.fromFile(file).toString());
        // Gives the new document's URI, or null when the insert fails, as the last test checks.
        return resolver.insert(uri("document", folderId, "children"), values);
    }

    Uri createFolder(String parentId, String name) {
        ContentValues values = new ContentValues();
        values.put(Document.COLUMN_DISPLAY_NAME, name);
        // MIME_TYPE_DIR makes the insert create a folder rather than a file.
        values.put(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
        return resolver.insert(uri("document", parentId, "children"), values);
    }

    String read(Uri document) throws Exception {
        InputStream in = resolver.openInputStream(document);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1, which marks the end of the stream.
        for (int n; (n = in.read(buffer)) >= 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static String id(Uri document) {
        // In document/<id>, segment 1 is the document id.
        return document.getPathSegments().get(1);
    }

    @Test
    public void dropboxListsUploadsOpensSharesAndDeletes() throws Exception {
        String root = add(CloudType.DROPBOX, "ann", server.signIn("dropbox", "ann"));
        // The Dropbox root id has the form user@dropbox:/.
        assertEquals("ann@dropbox:/", root);
        Uri picture = upload(root, local("a b.jpg", "beach"));
        assertEquals("beach", text(new File(cloud, "dropbox/a b.jpg")));
        Uri folder = createFolder(root, "Trip");
        assertTrue(new File(cloud, "dropbox/Trip").isDirectory());
        // The expected listing puts the folder Trip before a b.jpg.
        assertEquals(Arrays.asList("Trip", "a b.jpg"), names(root));
        assertEquals("beach", read(picture));

        Cursor share = resolver.query(picture, new String[] { "sharable_url" }, null, null, null);
        assertTrue(share.moveToFirst());
        // The sharable URL is the server URL plus the stored path, with the space left as it is.
        assertEquals(server.url() + "dropbox-content/files/dropbox/a b.jpg", share.getString(0));
        share.close();

        // delete reports one row removed, and the file is then gone from disk.
        assertEquals(1, resolver.delete(picture, null, null));
        assertFalse(new File(cloud, "dropbox/a b.jpg").exists());
        assertEquals(Arrays.asList("Trip"), names(root));
        // The new folder lists as empty.
        assertEquals(Arrays.asList(), names(id(folder)));
    }

    @Test
    public void baiduListsUploadsOpensAndDeletes() throws Exception {
        String root = add(CloudType.BAIDU, "bo", server.signIn("baidu", "bo"));
        Uri picture = upload(root, local("a.jpg", "zoo"));
        // The text file is uploaded but, as checked below, never listed.
        upload(root, local("notes.txt", "not a picture"));
        createFolder(root, "Trip");
        // Baidu keeps uploads under apps/pictures in the server folder.
        assertEquals("zoo", text(new File(cloud, "baidu/apps/pictures/a.jpg")));
        // A file that is neither a picture nor a video is not listed.
        assertEquals(Arrays.asList("Trip", "a.jpg"), names(root));
        assertEquals("zoo", read(picture));
        resolver.delete(picture, null, null);
        assertEquals(Arrays.asList("Trip"), names(root));
    }

    @Test
    public void oneDriveListsUploadsOpensAndDeletes() throws Exception {
        String root = add(CloudType.ONEDRIVE, "cy", server.signIn("onedrive", "cy"));
        Uri folder = createFolder(root, "Trip");
        // OneDrive folder ids take the form user@onedrive:folder.<name>.
        assertEquals("cy@onedrive:folder.Trip", id(folder));
        // A name with a double quote must survive the upload, the listing and the read.
        Uri picture = upload(id(folder), local("q\"uote.jpg", "snow"));
        assertEquals("snow", text(new File(cloud, "onedrive/Trip/q\"uote.jpg")));
        assertEquals(Arrays.asList("q\"uote.jpg"), names(id(folder)));
        assertEquals("snow", read(picture));
        resolver.delete(picture, null, null);
        assertEquals(Arrays.asList(), names(id(folder)));
    }

    @Test
    public void fiveHundredPxListsAUsersPhotosAndOpensThem() throws Exception {
        // Nothing is uploaded for 500px: the photos are written straight into the server folder,
        // and the account is added with an empty token.
        File photos = new File(cloud, "500px/dee");
        photos.mkdirs();
        Files.write(new File(photos, "dawn.jpg").toPath(), "dawn".getBytes("UTF-8"));
        Files.write(new File(photos, "dusk.jpg").toPath(), "dusk".getBytes("UTF-8"));
        String root = add(CloudType.FIVE00PX, "dee", "");
        assertEquals(Arrays.asList("dawn.jpg", "dusk.jpg"), names(root));
        Cursor cursor = resolver.query(uri("document", root, "children"), new String[] { Document.COLUMN_DOCUMENT_ID }, null, null, null);
        // The last child is dusk.jpg, following the listing order checked above.
        cursor.moveToLast();
        assertEquals("dusk", read(uri("document", cursor.getString(0))));
        cursor.close();
        // The root's thumbnail_url points at the first photo, dawn.jpg.
        Cursor cover = resolver.query(uri("document", root), new String[] { "thumbnail_url" }, null, null, null);
        cover.moveToFirst();
        assertEquals(server.url() + "500px/img/dee/dawn.jpg", cover.getString(0));
        cover.close();
    }

    @Test
    public void flickrUploadsAndDeletes() throws Exception {
        String root = add(CloudType.FLICKR, "eve", server.signIn("flickr", "eve"));
        Uri photo = upload(root, local("sea.jpg", "waves"));
        assertNotNull(photo);
        // The stored file name is the part of the photo id after its first colon, followed by
        // -sea.jpg.
        File kept = new File(cloud, "flickr/" + id(photo).substring(id(photo).indexOf(':') + 1) + "-sea.jpg");
        assertEquals("waves", text(kept));
        resolver.delete(photo, null, null);
        assertFalse(kept.exists());
    }

    @Test
    public void kuaipanUploadsCreatesOpensThroughTheRedirectAndDeletes() throws Exception {
        String root = add(CloudType.KINGSOFT, "fay", server.signIn("kuaipan", "fay"));
        Uri folder = createFolder(root, "Trip");
        // Kingsoft folder ids have the form user@kingsoft: followed by the path.
        assertEquals("fay@kingsoft:/Trip", id(folder));
        Uri picture = upload(id(folder), local("hill.jpg", "green"));
        assertEquals("green", text(new File(cloud, "kuaipan/Trip/hill.jpg")));
        // The download is redirected; both of its cookies must come back.
        assertEquals("green", read(picture));
        resolver.delete(picture, null, null);
        assertFalse(new File(cloud, "kuaipan/Trip/hill.jpg").exists());
    }

    @Test
    public void aTokenTheServerDidNotGiveListsNothing() throws Exception {
        // This token was never issued by signIn: the listing query returns null, and the upload
        // returns null and writes nothing.
        String root = add(CloudType.DROPBOX, "gus", "forged&secret");
        assertNull(resolver.query(uri("document", root, "children"), null, null, null, null));
        assertNull(upload(root, local("a.jpg", "x")));
        assertFalse(new File(cloud, "dropbox/a.jpg").exists());
    }
}
