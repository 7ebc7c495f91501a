package com.seldero.urms.android;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

import android.content.Context;

import com.seldero.urms.android.api.CreateProfileTask;
import com.seldero.urms.android.api.GetLendExpiryTask;
import com.seldero.urms.android.api.RegisterBookTask;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTask;

public final class Urms {
    private Urms() {
    }

    /** The SDK cannot be initialized: always answers a "not initialized" error. */
    public static UrmsError initialize(Context context, int timeoutSeconds) {
        return UrmsError.notAvailable("initialize");
    }

    public static void executeBackground(IUrmsTask task) {
        task.executeAsync();
    }

    public static IUrmsTask createReturnBookTask(String ccid) {
        return new UrmsTask("returnBook");
    }

    public static IUrmsTask createDeleteProfileTask(String profileName) {
        return new UrmsTask("deleteProfile");
    }

    public static IUrmsTask createGetProfilesTask() {
        return new UrmsTask("getProfiles");
    }

    public static IUrmsTask createSwitchProfileTask(String profileName) {
        return new UrmsTask("switchProfile");
    }

    public static CreateProfileTask createCreateProfileTask(String authToken, String profileName, String storeName) {
        return new CreateProfileTask();
    }

    public static IUrmsTask createEvaluateLicenseTask(String ccid) {
        return new UrmsTask("evaluateLicense");
    }

    public static RegisterBookTask createRegisterBookTask(String ccid) {
        return new RegisterBookTask();
    }

    public static IUrmsTask createSynchronizeBookshelfTask() {
        return new UrmsTask("synchronizeBookshelf");
    }

    public static IUrmsTask createGetOnlineBooksTask() {
        return new UrmsTask("getOnlineBooks");
    }

    public static IUrmsTask createDeregisterBookTask(String ccid) {
        return new UrmsTask("deregisterBook");
    }

    public static IUrmsTask createGetStoresTask(String marketId) {
        return new UrmsTask("getStores");
    }

    public static GetLendExpiryTask createGetLendExpiryTask() {
        return new GetLendExpiryTask();
    }
}
