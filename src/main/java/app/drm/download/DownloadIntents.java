/*
 * Builds the intents for the API flows: device activation through ActivateDeviceActivity, a
 * single-URL download through DownloadBookService, and opening a local file through
 * DownloadActivity. The constructor overwrites the static apiServiceClass, so the most recently
 * constructed instance decides its value for every reader of that field.
 */
package app.drm.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hw.cookie.drm.DRM;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.api.ActivateDeviceActivity;
import com.ixrovel.api.DownloadBookService;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.api.ReaderApiService;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.ArrayList;

public class DownloadIntents {
    /**
     * Static and shared by all instances; it defaults to ReaderApiService until a constructor
     * replaces it.
     */
    public static Class<? extends ReaderApiService> apiServiceClass = ReaderApiService.class;

    public DownloadIntents(Class<? extends ReaderApiService> readerApiService) {
        DownloadIntents.apiServiceClass = readerApiService;
    }

    public void startDrmActivation(final Activity activity, final String username, String password, final String drmType) {
        // The drmType argument only becomes the display-name extra, while DRM_TYPE always carries
        // DRM.ADOBE's id.
        final DRM drm = DRM.ADOBE;
        String message = "----------------- activate drm " + username + ", " + password + ", " + drmType + ", " + drm;
        final Intent activationIntent = new Intent(activity, ActivateDeviceActivity.class);
        activationIntent.setAction("ACTIVATE_DEVICE");
        activationIntent.putExtra("DRM_VENDOR_DISPLAY_NAME", drmType);
        activationIntent.putExtra("USERNAME", username);
        activationIntent.putExtra("PASSWORD", password);
        activationIntent.putExtra("DRM_TYPE", drm.id);
        // Request code 1. The result that LoginResultConsumer sets on ActivateDeviceActivity comes
        // back to this activity's onActivityResult.
        activity.startActivityForResult(activationIntent, 1);
    }

    public final Intent createDownloadIntent(Context context, String location, String folderPath) {
        Intent intent = new Intent(context, DownloadBookService.class);
        intent.setAction("DOWNLOAD_BOOK");
        intent.putExtra("DOWNLOAD_BOOK_FOLDER", folderPath);
        // DOWNLOAD_BOOKS_URLS is a list, and here it holds exactly one entry.
        final ArrayList<String> list = new ArrayList<>();
        list.add(location);
        intent.putStringArrayListExtra("DOWNLOAD_BOOKS_URLS", list);

        return intent;
    }

    public final Intent createDownloadActivityIntent(Context context, FileFormat format, String filePath, String progressTitle) {
        final Uri bookUri = Uri.fromFile(new File(filePath));
        // getReaderSDK may return null, in which case READER_SDK is left out; a null progressTitle
        // likewise leaves out LOCATION.
        final ReaderSDK readerSDK = ReaderSDK.getReaderSDK(format, false);
        final Intent intent = DownloadActivity.createIntent(context, bookUri, true);
        if (progressTitle != null) {
            intent.putExtra("LOCATION", progressTitle);
        }
        if (readerSDK != null) {
            intent.putExtra("READER_SDK", readerSDK.id);
        }
        intent.putExtra("TRY_TO_MATCH_BOOK_ON_LOCATION", true);
        return intent;
    }
}
