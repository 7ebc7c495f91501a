package com.seldero.urms.android;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server (books, licences, stores) fail with UrmsError type 2; the SDK's
// own store of device profiles (create, list, switch, delete) is kept in memory.

import android.content.Context;

import com.seldero.urms.android.api.CreateProfileTask;
import com.seldero.urms.android.api.GetLendExpiryTask;
import com.seldero.urms.android.api.RegisterBookTask;
import com.seldero.urms.android.task.IUrmsTask;
import com.seldero.urms.android.task.UrmsTask;

import java.util.ArrayList;
import java.util.List;

public final class Urms {
    private static final List<String> profiles = new ArrayList<>();
    private static String currentProfile;

    private Urms() {
    }

    /** Only the local profile store is set up. */
    public static UrmsError initialize(Context context, int timeoutSeconds) {
        return new UrmsError(0, "", "initialize");
    }

    public static void executeBackground(IUrmsTask task) {
        task.executeAsync();
    }

    public static IUrmsTask createReturnBookTask(String ccid) {
        return new UrmsTask("returnBook");
    }

    public static IUrmsTask createDeleteProfileTask(final String profileName) {
        return new UrmsTask("deleteProfile", () -> {
            synchronized (profiles) {
                if (!profiles.remove(profileName)) {
                    throw new IllegalArgumentException(profileName);
                }
                if (profileName.equals(currentProfile)) {
                    currentProfile = null;
                }
                return profileName;
            }
        });
    }

    public static IUrmsTask createGetProfilesTask() {
        return new UrmsTask("getProfiles", () -> {
            synchronized (profiles) {
                return new ArrayList<>(profiles);
            }
        });
    }

    public static IUrmsTask createSwitchProfileTask(final String profileName) {
        return new UrmsTask("switchProfile", () -> {
            synchronized (profiles) {
                if (!profiles.contains(profileName)) {
                    throw new IllegalArgumentException(profileName);
                }
                return currentProfile = profileName;
            }
        });
    }

    /** The profile is kept under its name; the store's auth token would bind it on the URMS server. */
    public static CreateProfileTask createCreateProfileTask(String authToken, final String profileName, String storeName) {
        return new CreateProfileTask(() -> {
            synchronized (profiles) {
                if (!profiles.contains(profileName)) {
                    profiles.add(profileName);
                }
                return profileName;
            }
        });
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
