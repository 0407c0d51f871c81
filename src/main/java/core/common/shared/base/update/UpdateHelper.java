/*
 * Wraps the Play Core update manager for one activity. checkForUpdate asks for update info, and
 * starts the flow only when an update is available and the requested type is allowed. The flow
 * uses request code 301 or 302 to match that type. For a flexible update it first registers an
 * install-state listener, which completes the install once the download finishes. The listener
 * stays attached until unregister is called. resumeUpdate is for coming back to the activity: it
 * installs a finished download or restarts an immediate flow that is still in progress.
 */
package core.common.shared.base.update;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Play in-app update. The flow's result reaches the activity's onActivityResult with request code
 * 301 (flexible) or 302 (immediate).
 */
public class UpdateHelper {

    public enum UpdateType { TYPE_FLEXIBLE, TYPE_IMMEDIATE }

    public static final int REQUEST_CODE_FLEXIBLE = 301;
    public static final int REQUEST_CODE_IMMEDIATE = 302;

    private final Activity activity;
    AppUpdateManager appUpdateManager;
    // A flexible update downloads in the background, then is installed
    private final InstallStateUpdatedListener installListener = state -> {
        // Other install states are ignored. completeUpdate installs the downloaded package.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate();
        }
    };

    public UpdateHelper(Activity activity) {
        this.activity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public void checkForUpdate(UpdateType updateType) {
        // Anything other than TYPE_FLEXIBLE, including null, maps to IMMEDIATE.
        int type = updateType == UpdateType.TYPE_FLEXIBLE ? AppUpdateType.FLEXIBLE : AppUpdateType.IMMEDIATE;
        if (type == AppUpdateType.FLEXIBLE) {
            // Registered before the info request, so the DOWNLOADED state of a flow started below
            // reaches the listener.
            appUpdateManager.registerListener(installListener);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Both checks must pass. When there is no update, or the type is not allowed, nothing
            // happens and nothing is reported.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(type)) {
                startUpdateFlow(info, type);
            }
        }).addOnFailureListener(e -> Log.e("UpdateHelper", e.toString()));
    }

    /** Installs a downloaded flexible update, or brings back an immediate update that was interrupted. */
    public void resumeUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Checked first, so a finished flexible download is installed even if the listener
            // never saw its DOWNLOADED state.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            }
            else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(info, AppUpdateType.IMMEDIATE);
            }
        });
    }

    public void unregister() {
        appUpdateManager.unregisterListener(installListener);
    }

    private void startUpdateFlow(AppUpdateInfo info, int type) {
        // The two codes let onActivityResult tell which flow returned.
        int requestCode = type == AppUpdateType.FLEXIBLE ? REQUEST_CODE_FLEXIBLE : REQUEST_CODE_IMMEDIATE;
        try {
            appUpdateManager.startUpdateFlowForResult(info, type, activity, requestCode);
        }
        catch (IntentSender.SendIntentException e) {
            Log.e("UpdateHelper", e.toString());
        }
    }
}
