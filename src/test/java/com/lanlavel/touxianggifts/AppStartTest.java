/*
 * Checks the app's start against a backend server that serves a fixed online config, then the
 * rules the app builds on that config. One server serves the whole class, with its data written
 * into a new temporary folder. The tests that rely on the fetched values wait for them first,
 * because the fetch completes only after the Application has been created. The other tests put
 * their own check_version or isForceUpdate into the cache and then read the result.
 */
package com.lanlavel.touxianggifts;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.utils.SoftwareUpdate.SoftwareUpdateUtil;
import com.ixrorel.middleware.utils.channel.ChannelUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.lanlavel.touxianggifts.global.AppFrameApplication;

import backend.BackendServer;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start, the main-process check, the online-config gates and the forced-update rule.
 */
public class AppStartTest extends AppTestBase {

    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // releases is empty, so the server answers every version request with 404. Only the
        // check_version and isForceUpdate config keys are served.
        sServer = startBackend(Files.createTempDirectory("backend").toFile(), "{\"config\": {\"check_version\": \"1_150vivo\", \"isForceUpdate\": \"1\"}, \"releases\": {}}");
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startCachesOnlineConfigFromServer() throws Exception {
        // The instance the app registers as its own must be the one Robolectric created for this
        // test.
        assertSame(RuntimeEnvironment.getApplication(), AppFrameApplication.getInstance());
        assertTrue(AppFrameApplication.getInstance().isMainProcess());
        // Both keys are awaited because the server answers one cid per getconfig request. The two
        // values therefore come from separate requests that may finish in either order.
        waitFor(() -> cache().getAsString("check_version") != null && cache().getAsString("isForceUpdate") != null);
        assertEquals("1_150vivo", cache().getAsString("check_version"));
        assertEquals("1", cache().getAsString("isForceUpdate"));
    }

    @Test
    public void checkModeVersionFollowsVersionAndChannel() {
        // Each entry names the running channel. With it, the test expects 200 to turn the mode
        // check off and 199 to leave it on.
        String channel = ChannelUtil.getChannel();
        cache().put("check_version", "1_200" + channel);
        assertFalse(OnlineConfigUtil.checkModeVersion());
        cache().put("check_version", "1_199" + channel);
        assertTrue(OnlineConfigUtil.checkModeVersion());
        cache().put("check_version", "1_199" + channel + "_0_200" + channel);
        assertTrue(OnlineConfigUtil.checkModeVersion());
        // An empty check_version is expected to place no restriction, so the check passes.
        cache().put("check_version", "");
        assertTrue(OnlineConfigUtil.checkModeVersion());
        // an entry with no digits stands for any version
        cache().put("check_version", "1_*" + channel);
        assertFalse(OnlineConfigUtil.checkModeVersion());
    }

    @Test
    public void checkModuleOpenFollowsModuleName() {
        // checkModuleOpen reads the same check_version key. Here the trailing name is a module,
        // and only the module it names is reported closed.
        cache().put("check_version", "1_200vip");
        assertFalse(OnlineConfigUtil.checkModuleOpen("vip"));
        assertTrue(OnlineConfigUtil.checkModuleOpen("shop"));
        cache().put("check_version", "1_*vip");
        assertFalse(OnlineConfigUtil.checkModuleOpen("vip"));
    }

    @Test
    public void forceUpdateRuleAfterStart() throws Exception {
        // The first asserts need the server's "1". Waiting for it also keeps a late fetch from
        // overwriting the "0" that is put below.
        waitFor(() -> "1".equals(cache().getAsString("isForceUpdate")));
        AppFrameApplication app = AppFrameApplication.getInstance();
        assertTrue(SoftwareUpdateUtil.checkForceUpdate(app, "2.0.1", "2.0.0"));
        assertFalse(SoftwareUpdateUtil.checkForceUpdate(app, "2.0.0", "2.0.0"));
        assertFalse(SoftwareUpdateUtil.checkForceUpdate(app, "1.9.9", "2.0.0"));
        assertTrue(SoftwareUpdateUtil.checkForceUpdate(app, "2.0.0.1", "2.0.0"));
        assertFalse(SoftwareUpdateUtil.checkForceUpdate(app, "2.0", "2.0.1"));
        // With the flag off, even a newer version gives false.
        cache().put("isForceUpdate", "0");
        assertFalse(SoftwareUpdateUtil.checkForceUpdate(app, "2.0.1", "2.0.0"));
    }
}
