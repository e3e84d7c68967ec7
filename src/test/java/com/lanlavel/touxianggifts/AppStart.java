/*
 * Runs the app's start outside a test run: main starts the backend replacement server on a free
 * port and sends the JVM's HTTP traffic to it. It then runs this class's single Robolectric test,
 * which waits until the start has cached check_version and prints what the app made of it.
 */
package com.lanlavel.touxianggifts;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.lanlavel.touxianggifts.global.AppFrameApplication;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the backend replacement server, then the app in its host (Robolectric creates
 * AppFrameApplication from the manifest and runs its onCreate), then what the app fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(new File("stubs/backend/backend.json"));
        // These properties must be set before JUnitCore runs the test. The server matches requests
        // only by path, and the app reaches it only through this proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Result result = JUnitCore.runClasses(AppStart.class);
        // The server is stopped before the results are read. JUnitCore.runClasses prints nothing
        // itself, so failure traces appear only through the loop below, and the exit status is 0
        // only when every test passed.
        server.stop();
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ACache cache = ACache.get(AppFrameApplication.getInstance());
        // The config arrives after onCreate has returned, so it is read only once waitFor has
        // driven the main looper and the key has appeared, or after the wait fails at about 5 s.
        AppTestBase.waitFor(() -> cache.getAsString("check_version") != null);
        System.out.println("check_version from the config server: " + cache.getAsString("check_version"));
        System.out.println("OnlineConfigUtil.checkModeVersion(): " + OnlineConfigUtil.checkModeVersion());
    }
}
