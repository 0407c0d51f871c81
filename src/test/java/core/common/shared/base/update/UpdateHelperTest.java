/*
 * setUp starts MainActivity, reads its private updateHelper by reflection, and swaps the helper's
 * appUpdateManager for a FakeAppUpdateManager. Each test then scripts that fake: an available
 * version, the user accepting or rejecting, and download progress. It calls checkForUpdate, idles
 * so the asynchronous results reach the helper, and asserts which update flow or install screen
 * the fake reports as visible.
 */
package core.common.shared.base.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.eltevik.indonesian_english.translator.activities.AppHost;
import com.eltevik.indonesian_english.translator.activities.MainActivity;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play in-app updates through MainActivity's UpdateHelper, with Play's own fake update manager as the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private MainActivity main;
    private UpdateHelper helper;
    private FakeAppUpdateManager store;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        main = AppHost.start();
        // The field is read by its name, so renaming updateHelper makes setUp fail with
        // NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("updateHelper");
        field.setAccessible(true);
        helper = (UpdateHelper) field.get(main);
        store = new FakeAppUpdateManager(main);
        // The manager is swapped after start, so only the checks the tests make themselves go
        // through the fake.
        helper.appUpdateManager = store;
    }

    @Test
    public void flexibleUpdateDownloadsThenInstalls() {
        // Offers version code 3 with no restriction on the update type.
        store.setUpdateAvailable(3);
        helper.checkForUpdate(UpdateHelper.UpdateType.TYPE_FLEXIBLE);
        AppHost.idle();
        assertTrue(store.isConfirmationDialogVisible());
        // A flexible check shows the confirmation dialog and records the flexible type as in
        // progress.
        assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), store.getTypeForUpdateInProgress());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        AppHost.idle();
        // Once the download completes, the helper's registered listener has asked for the install,
        // so the install splash is showing.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void withoutAnUpdateNoFlowStarts() {
        store.setUpdateNotAvailable();
        helper.checkForUpdate(UpdateHelper.UpdateType.TYPE_IMMEDIATE);
        AppHost.idle();
        assertFalse(store.isImmediateFlowVisible());
    }

    @Test
    public void aDeclinedImmediateUpdateIsAskedAgain() {
        // This time only the immediate update type is allowed.
        store.setUpdateAvailable(3, AppUpdateType.IMMEDIATE);
        helper.checkForUpdate(UpdateHelper.UpdateType.TYPE_IMMEDIATE);
        AppHost.idle();
        assertTrue(store.isImmediateFlowVisible());
        store.userRejectsUpdate();
        assertFalse(store.isImmediateFlowVisible());
        // A cancelled result delivered to MainActivity with this request code makes the helper
        // start the immediate flow again.
        shadowOf(main).callOnActivityResult(302, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertTrue(store.isImmediateFlowVisible());
    }

    @Test
    public void anUpdateDownloadedWhileUnwatchedInstallsOnResume() {
        store.setUpdateAvailable(3);
        helper.checkForUpdate(UpdateHelper.UpdateType.TYPE_FLEXIBLE);
        AppHost.idle();
        // With the listener unregistered, the finished download alone triggers no install.
        helper.unregister();
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        AppHost.idle();
        assertFalse(store.isInstallSplashScreenVisible());
        // Resuming MainActivity makes the helper find the downloaded update and install it.
        AppHost.controller.pause().resume();
        AppHost.idle();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
