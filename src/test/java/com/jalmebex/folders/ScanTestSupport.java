/*
 * Shared scan-test helpers, all built on waitFor, which drives Robolectric's main looper until a
 * condition holds. scan couples an action with the end message of the scan it starts, and installs
 * its listener before the action runs so that message cannot be missed.
 */
package com.jalmebex.folders;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmebex.PicFolder.QuickApp;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures on the test device's storage, and waiting for the app's scans.
 */
public class ScanTestSupport {

    /**
     * Registers the stand-in of the system's media index, which Robolectric lacks.
     */
    public static void registerMediaStore() {
        org.robolectric.Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
    }

    /**
     * Writes a small picture of the given colour and sets its time, in seconds.
     */
    public static File picture(File dir, String name, int color, long timeSec) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Every picture is 200 by 100; a name ending in .png is written as PNG, any other as JPEG
        // at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setLastModified takes milliseconds, so a timeSec of 1000 becomes 1000000 ms.
        file.setLastModified(timeSec * 1000);
        return file;
    }

    /**
     * Runs the main looper, its clock 10 ms on each turn, until the condition holds, for at most
     * ten seconds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each turn advances the looper clock 10 ms and sleeps 10 ms of real time, so 1000 turns
        // give up after about ten seconds. A condition that holds at once skips the loop.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The final idle runs whatever is due, so callers use waitFor(() -> true) as a plain flush
        // of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the action until the scan job it queues (of the given kind) is taken, then waits for
     * that job to end.
     */
    public static void scan(int what, java.util.function.BooleanSupplier action) throws InterruptedException {
        boolean[] ended = new boolean[1];
        // The listener replaces any earlier one on folderCache and is set before the action, so
        // even a fast scan's message 11 with arg1 equal to what still reaches it.
        QuickApp.folderCache.setListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11 && msg.arg1 == what)
                    ended[0] = true;
            }
        });
        // The action is repeated until it returns true; then the test waits for the matching end
        // message.
        waitFor(action);
        waitFor(() -> ended[0]);
    }

    /**
     * Runs the stand-in cloud server over the folder, the app's cloud settings pointed at it.
     */
    public static stubs.CloudServer cloudServer(File folder) throws java.io.IOException {
        stubs.CloudServer server = new stubs.CloudServer(folder);
        android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager
                .getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit();
        for (java.util.Map.Entry<String, String> setting : server.settings().entrySet())
            editor.putString(setting.getKey(), setting.getValue());
        // commit writes synchronously, so the settings are in place before the server is handed
        // back.
        editor.commit();
        return server;
    }

    /**
     * Adds the user's account of the type to the CloudProvider, signed in on the server; its id.
     */
    public static String addAccount(stubs.CloudServer server, com.jalmebex.cloud.CloudType type, String service, String user) {
        com.jalmebex.cloud.account.AccountRequest account = new com.jalmebex.cloud.account.AccountRequest();
        account.type = type;
        account.name = user;
        account.token = server.signIn(service, user);
        // The account is inserted under the CloudProvider root URI built from its own id, and that
        // id is what the caller gets back.
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(com.jalmebex.support.provider.ProviderUris
                .buildRootUri(com.jalmebex.PicFolder.CloudProvider.AUTHORITY, account.getId()), account.toContentValues());
        return account.getId();
    }
}
