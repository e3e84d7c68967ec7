/*
 * Shared setup for the Robolectric tests. Before each test it points external storage at one
 * folder kept for the life of the JVM, and after each test it clears the Application held by
 * xUtils, so the next test's onCreate can register its own. waitFor drives the main looper while
 * it polls a condition. startBackend writes the server's data and routes the JVM's HTTP through
 * the server.
 */
package com.lanlavel.touxianggifts;

import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.x;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one external storage folder, each test's own Application in xUtils, a bounded
 * wait on the main looper, and the backend replacement server reached through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static File sExternalStorage;

    @Before
    public void fixExternalStorage() throws Exception {
        // One external storage folder for the JVM, as on a device: ConstantsMiddle keeps its paths.
        if (sExternalStorage == null) {
            sExternalStorage = Files.createTempDirectory("external").toFile();
        }
        // This is set before every test, because each Robolectric test starts in a new
        // environment.
        ShadowEnvironment.setExternalStorageDirectory(sExternalStorage.toPath());
    }

    @After
    public void releaseXutilsApp() throws Exception {
        // x.Ext.init keeps the first Application; the next test's onCreate must give its own.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /**
     * Runs the main looper until done is true; fails after about 5 s.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 500 rounds of 10 ms sleeps give the bound of about 5 s. Idling comes before each check
        // so that callbacks posted to the main thread, such as a delivered response, have run when
        // done is tested.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by done ends the wait at once and is passed up to the caller.
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The backend replacement server answering from json, written to dir/backend.json, set as the
     * JVM's proxy.
     */
    public static BackendServer startBackend(File dir, String json) throws Exception {
        File data = new File(dir, "backend.json");
        // This replaces any earlier backend.json in dir. The server reads the file again on every
        // request, so later edits to it take effect without a restart.
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        BackendServer server = new BackendServer(data);
        // These are JVM-wide system properties, so they apply to every HTTP connection opened
        // afterwards. A later call points them at the newer server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }
}
