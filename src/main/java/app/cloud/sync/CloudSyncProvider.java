/*
 * Contract for a reader controller that also reports which sync services exist and which are
 * enabled, gives a DrmService as its sync client, and is set up through initialize.
 */
package app.cloud.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import app.drm.service.DrmService;
import app.init.PostInitTasksManager;
import app.reader3.ReaderController;

import com.ixrovel.android.cloud.services.SyncServiceType;

import java.util.Set;

public interface CloudSyncProvider extends ReaderController {
    Set<SyncServiceType> getAvailableServices();

    Set<SyncServiceType> getEnabledServices();

    DrmService getSyncClient();

    void initialize(@NonNull Context context, PostInitTasksManager postInitTasksManager);
}
