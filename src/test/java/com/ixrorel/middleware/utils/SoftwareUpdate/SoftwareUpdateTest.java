/*
 * Checks the update flow against a BackendServer that serves one release for this app's id.
 * Depending on the server's answer, the check shows a forced dialog, a minor dialog, a toast or no
 * dialog. It also stores the server version, keeps the don't-remind choice, starts the download
 * service, and opens the installer only for an archive whose signatures match the installed app's.
 * serve() restarts the server over a fresh temporary directory for each answer.
 * checkAndWaitForDialog runs a check bound to the activity and polls the fragment manager for the
 * dialog's tag, since the answer arrives later. The tests treat 2.0.0 as the installed version,
 * which gets the up-to-date toast.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTableDao;
import com.lanlavel.touxianggifts.AppTestBase;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check against the backend replacement server, the dialogs, the saved choice, the
 * download and the install.
 */
public class SoftwareUpdateTest extends AppTestBase {

    private static final String MSG = "修复已知问题";
    private BackendServer mServer;
    private File mDir;
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance, so each test gets its own fragment manager with no dialogs left
     * from another test.
     */
    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** The server's latest release of this app. */
    private void serve(String ver, String isforce) throws Exception {
        // The previous server is stopped before another one takes over with a new answer.
        if (mServer != null) {
            mServer.stop();
        }
        mDir = Files.createTempDirectory("backend").toFile();
        // The release is keyed by the app_id string resource, and its apk name, new.apk, is the
        // file a test may place in mDir.
        mServer = startBackend(mDir, "{\"config\": {}, \"releases\": {\"" + mApp.getString(R.string.app_id)
                + "\": {\"ver\": \"" + ver + "\", \"vermsg\": \"" + MSG + "\", \"isforce\": \"" + isforce
                + "\", \"apk\": \"new.apk\"}}}");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * The check runs with the activity, so its dialogs attach to that fragment manager where the
     * tag lookup finds them.
     */
    private DialogFragment checkAndWaitForDialog(String tag) throws Exception {
        new SoftwareUpdateUtil(mActivity, true).getServerVersionCode();
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads a private field of the stored version row by reflection, because the test only needs
     * its raw value.
     */
    private static String stored(String column) throws Exception {
        Field field = VersionTableDao.getData().getClass().getDeclaredField(column);
        field.setAccessible(true);
        return (String) field.get(VersionTableDao.getData());
    }

    @Test
    public void checkShowsTheDialogForTheServerAnswer() throws Exception {
        serve("3.0.0", "1");
        DialogFragment force = checkAndWaitForDialog("SoftwareForceDialog");
        // The forced dialog puts a fixed line before the server's message.
        assertEquals("您的版本已过期，为保证正常使用请进行升级\n" + MSG,
                ((TextView) force.getView().findViewById(R.id.message_tv)).getText().toString());
        // The forced dialog cannot be cancelled, and the server version is stored even in this
        // case.
        assertFalse(force.isCancelable());
        assertEquals("3.0.0", stored("newserverver"));
        force.dismiss();

        serve("2.0.1", "0");
        DialogFragment minor = checkAndWaitForDialog("SoftwareNoForceDialog");
        assertEquals(MSG, ((TextView) minor.getView().findViewById(R.id.message_tv)).getText().toString());
        // The minor dialog shows the message as sent and offers the don't-remind checkbox.
        assertEquals(View.VISIBLE, minor.getView().findViewById(R.id.choose_cb).getVisibility());
        // without a screen to show the dialog on, the newer version is told in a toast
        new SoftwareUpdateUtil().getServerVersionCode();
        // The toast is asserted by its text, because a check without an activity has no fragment
        // manager to hold a dialog.
        waitFor(() -> "检测到新版本".equals(ShadowToast.getTextOfLatestToast()));
        minor.dismiss();

        // one more part makes a newer version
        serve("2.0.0.1", "0");
        DialogFragment longer = checkAndWaitForDialog("SoftwareNoForceDialog");
        assertEquals("2.0.0.1", ((TextView) longer.getView().findViewById(R.id.newver_tv)).getText().toString());

        serve("2.0.0", "0");
        // A server version equal to the installed one ends in the up-to-date toast instead of a
        // dialog.
        new SoftwareUpdateUtil(mActivity, true).getServerVersionCode();
        waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dontRemindHidesTheNextMinorUpdate() throws Exception {
        serve("2.0.1", "0");
        DialogFragment dialog = checkAndWaitForDialog("SoftwareNoForceDialog");
        // Ticking the box writes 0 to isshowdialog at once, before any button is pressed.
        dialog.getView().findViewById(R.id.choose_cb).performClick();
        assertEquals("0", VersionTableDao.getData().getIsshowdialog());
        // Cancelling keeps the 0, so the choice outlives the dialog.
        dialog.getView().findViewById(R.id.cancel_bt).performClick();
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag("SoftwareNoForceDialog") == null);
        assertEquals("0", VersionTableDao.getData().getIsshowdialog());

        serve("2.0.2", "0");
        new SoftwareUpdateUtil(mActivity, true).getServerVersionCode();
        // The check still stores 2.0.2, so waiting for the stored value shows the check has run.
        // Only then can the missing dialog be asserted.
        waitFor(() -> "2.0.2".equals(stored("newserverver")));
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("SoftwareNoForceDialog"));
    }

    @Test
    public void confirmDownloadsAndInstallsOnlyAMatchingArchive() throws Exception {
        serve("2.1.0", "0");
        // Five bytes that begin with the zip signature, compared byte for byte with the downloaded
        // file.
        byte[] apk = {'P', 'K', 3, 4, 42};
        Files.write(new File(mDir, "new.apk").toPath(), apk);
        DialogFragment dialog = checkAndWaitForDialog("SoftwareNoForceDialog");
        dialog.getView().findViewById(R.id.sure_bt).performClick();
        // Confirming starts a service whose intent carries the SoftUpdateDeal for version 2.1.0.
        // The same intent later starts SoftUpdateServer directly.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals("2.1.0", ((SoftUpdateDeal) service.getSerializableExtra("SoftUpdateDeal")).getVer());

        // The installed package is given one signature, and each round registers archive info with
        // its own signatures at the save path.
        Signature[] signatures = {new Signature("0102")};
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures = signatures;
        File saved = new File(ConstantsMiddle.SOFTVISION_CACHE_PATH + mApp.getString(R.string.app_name) + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = mApp.getPackageName();
        // The first round uses a different signature and the second uses the very same array. That
        // is why the check below compares references.
        for (Signature[] archiveSignatures : new Signature[][]{{new Signature("0304")}, signatures}) {
            // Deleting first makes saved.exists() wait for this round's download, not the previous
            // one's.
            saved.delete();
            archive.signatures = archiveSignatures;
            shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(saved.getAbsolutePath(), archive);
            Robolectric.buildService(SoftUpdateServer.class, service).create().startCommand(0, 1);
            waitFor(() -> saved.exists());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            if (archiveSignatures != signatures) {
                // No event marks a refused install, so the test lets background work run for a
                // while before asserting that no activity was started.
                for (int i = 0; i < 20; i++) {
                    waitFor(() -> true);
                    Thread.sleep(10);
                }
                assertNull(shadowOf(mApp).getNextStartedActivity());
            } else {
                waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
                Intent install = shadowOf(mApp).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, install.getAction());
                assertEquals("application/vnd.android.package-archive", install.getType());
            }
            NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 1 is posted in both rounds, whether or not the installer opens.
            assertNotNull(shadowOf(notifications).getNotification(1));
        }
    }

    @Test
    public void failedWriteProbeWarnsAndOpensTheSettingsPage() throws Exception {
        // A plain file at this path makes the update's write probe fail.
        File picture = new File(ConstantsMiddle.BASE_CACHE_PATH, "picture");
        picture.getParentFile().mkdirs();
        // createNewFile must succeed, so the file did not exist before, and the finally block
        // deletes only what this test made.
        assertTrue(picture.createNewFile());
        try {
            serve("3.0.0", "1");
            checkAndWaitForDialog("SoftwareForceDialog").getView().findViewById(R.id.sure_bt).performClick();
            waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag("PermisionWarnDialog") != null);
            DialogFragment warn = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("PermisionWarnDialog");
            waitFor(() -> warn.getView() != null);
            // The warning dialog's button id comes from the appframe resources, not the middleware
            // ones.
            warn.getView().findViewById(com.ixrorel.appframe.R.id.sure_bt).performClick();
            Intent settings = shadowOf(mApp).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent opens this app's details page through a package: URI.
            assertEquals("package:" + mApp.getPackageName(), settings.getDataString());
            // After a failed probe, no download service is started.
            assertNull(shadowOf(mApp).getNextStartedService());
        } finally {
            picture.delete();
        }
    }
}
