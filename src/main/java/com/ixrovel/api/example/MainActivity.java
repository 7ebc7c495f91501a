/*
 * Demonstrates the reader API from a host screen. Each button click builds an intent through a
 * DownloadIntents helper and then opens a sample book, starts DRM activation or deactivation, or
 * launches a background fulfillment download. The helper is created in onCreate and is used by
 * onClick and by the download callback, so clicks must come after creation. Downloads report back
 * through a DownloadCallback registered as the static listener of ProgressBroadCastReceiver. That
 * callback drives a progress dialog and opens the file once it arrives, while activity results
 * come back through onActivityResult keyed by request code.
 */
package com.ixrovel.api.example;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.util.FileStorage;
import app.drm.DrmErrorInfo;
import app.core.drm.DownloadProgressListener;
import app.drm.dialog.DialogCancelListener;
import app.drm.dialog.DialogHostCallback;
import app.drm.download.DownloadIntents;
import app.util.text.StringHelpers;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.android.library.activities.BookariSplashScreen;
import com.ixrovel.api.ActivateDeviceActivity;
import com.ixrovel.api.DownloadBookService;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.api.ProgressBroadCastReceiver;
import com.ixrovel.api.ReaderApiService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

@SuppressLint("Registered")
public class MainActivity extends AppCompatActivity {
    /**
     * Computed once when the class loads; the two book paths below are built on this folder.
     */
    public static final String storageDir = FileStorage.getExternalStoragePath() + "/Ixrovel";
    public static final String epubPath = StringHelpers.concatStrings(storageDir, "/example.epub");
    public static final String pdfPath = StringHelpers.concatStrings(storageDir, "/example.pdf");
    /**
     * Null until onCreate runs, so every click branch that uses it and every DownloadCallback
     * depend on onCreate having run first.
     */
    public DownloadIntents apiService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("MainActivity", "Request: " + requestCode + ", result: " + resultCode);

        // Each request code gets its own branch, and codes not listed here fall through to the
        // superclass. Code 0 is the one passed by the drm_deactivation click below.
        switch (requestCode) {
            case 1: // DRM activation
                if (resultCode == Activity.RESULT_OK) {
                    // A successful activation carries the account id in the "AdobeId" extra, which
                    // is echoed in both the log and a toast.
                    String username = data.getStringExtra("AdobeId");
                    Log.i("MainActivity", "Activation: OK for " + username);
                    Toast.makeText(this, "Activation OK for " + username, Toast.LENGTH_LONG).show();
                } else {
                    // On failure, the error details are read back from the result intent and shown
                    // as a dialog titled "title: error".
                    DrmErrorInfo errorInfo = DrmErrorInfo.fromIntent(data);
                    Log.i("MainActivity", "Activation: CANCEL");
                    new AlertDialog.Builder(this).setTitle(errorInfo.title + ": " + errorInfo.error).setMessage(errorInfo.message).show();
                }
                break;
            case 0: // DRM deactivation
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("MainActivity", "Deactivation: OK");
                } else {
                    Log.i("MainActivity", "Deactivation: CANCEL");
                }

                break;
            case 3: // deactivation of the whole account
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("MainActivity", "Deactivation account: OK");
                } else {
                    Log.i("MainActivity", "Deactivation account: CANCEL");
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches on the clicked view's id. Only one branch runs, and an unmatched id does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.library) {
            startActivity(new Intent(this, BookariSplashScreen.class));
        } else if (id == R.id.epub) {
            // A null fourth argument passes no location. The *_location branches below make the
            // same call with a location string.
            Intent epubIntent = apiService.createDownloadActivityIntent(this, FileFormat.EPUB2, epubPath, null);

            startActivity(epubIntent);
        } else if (id == R.id.epub_location) {
            String location = "OPS/main17.xml#point(/1/4/2/2/4/6/1:0)";
            Intent epubIntent = apiService.createDownloadActivityIntent(this, FileFormat.EPUB2, epubPath, location);

            startActivity(epubIntent);
        } else if (id == R.id.pdf) {
            Intent pdfIntent = apiService.createDownloadActivityIntent(this, FileFormat.PDF, pdfPath, null);

            startActivity(pdfIntent);
        } else if (id == R.id.pdf_location) {
            String location = "#pdfloc(2dbb,5)";
            Intent pdfIntent = apiService.createDownloadActivityIntent(this, FileFormat.PDF, pdfPath, location);

            startActivity(pdfIntent);
        } else if (id == R.id.drm_deactivation) {
            DRM drm = DRM.ADOBE;
            // Deactivation is started directly rather than through apiService. Its request code 0
            // brings the result to the matching case in onActivityResult.
            Intent intent = new Intent(this, ActivateDeviceActivity.class);
            intent.setAction("DEACTIVATE_ALL_ACTIVATIONS");
            // Sends the numeric id of the Adobe DRM entry, not the enum itself.
            intent.putExtra("DRM_TYPE", drm.id);
            startActivityForResult(intent, 0);
        } else if (id == R.id.drm_activation) {
            apiService.startDrmActivation(this, "reader@mail.example", "PASSWORD", null);
        } else if (id == R.id.drm_vendorid_activation) {
            // Same call as the plain activation branch, but with a vendor id as the fourth
            // argument instead of null.
            apiService.startDrmActivation(this, "vendor.user@mail.example", "PASSWORD", "VENDOR_ID");
        } else if (id == R.id.fulfill_epub) {
            // The callback is created, which shows its dialog, and registered before the service
            // starts, so progress events from the first moment have somewhere to go. Each click
            // replaces the previously registered listener with a new one.
            DownloadCallback callback = new DownloadCallback(this);
            ProgressBroadCastReceiver.setListener(callback);
            startService(apiService.createDownloadIntent(this,
                    "http://contentserver.adobe.com/fulfillment/URLLink.acsm?action=free&ordersource=operator&resid=urn%3Auuid%3A8ad5d1d3-87db-4992-a4b6-cba142ab5d55",
                    storageDir));
        } else if (id == R.id.download_pdf) {
            // Same flow and same URL as the fulfill_epub branch; only the button differs.
            DownloadCallback callback = new DownloadCallback(this);
            ProgressBroadCastReceiver.setListener(callback);
            startService(apiService.createDownloadIntent(this,
                    "http://contentserver.adobe.com/fulfillment/URLLink.acsm?action=free&ordersource=operator&resid=urn%3Auuid%3A8ad5d1d3-87db-4992-a4b6-cba142ab5d55",
                    storageDir));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper is bound to ReaderApiService and must exist before any onClick branch that
        // uses apiService runs.
        apiService = new DownloadIntents(ReaderApiService.class);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        // The layout may lack the toolbar id, in which case the default action bar is left
        // unchanged.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            toolbar.setTitle("Example activity");
        }
    }

    /**
     * Inner, non-static class so it can reach apiService and MainActivity.this when a file
     * finishes downloading. It owns one dialog that all callbacks update.
     */
    public class DownloadCallback implements DownloadProgressListener {
        public final Activity activity;
        public MaterialDialog dialog;

        public DownloadCallback(Activity activity) {
            this.activity = activity;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content("CLIENT APP says: Downloading, please wait");
            // Builds a determinate bar with an initial maximum of 100, which notifyProgress2 later
            // replaces with the real total.
            builder.progress(false, 100, true);
            builder.cancelable(true);
            builder.canceledOnTouchOutside(true);
            // Both listeners receive this callback, so cancelling the dialog by button, back key
            // or outside touch is routed back to this object.
            builder.cancelListener(new DialogCancelListener(this));
            builder.negativeText("CANCEL");  // cancel button
            builder.callback(new DialogHostCallback(this));
            dialog = builder.build();

            // The dialog shows as soon as the callback is built, before the service reports
            // anything.
            dialog.show();
        }

        // == INTERFACE CALLBACKS ==
        @Override
        public void onFulfillmentStarting() {
            dialog.setContent("CLIENT APP SAYS: Fulfillment...");
        }

        @Override
        public void notifyProgress2(int currentProgress, int totalProgress, DrmFulfillmentProgress progress) {
            // The total is set on every update, so a report of 30 out of 60 shows a half-filled
            // bar even though the bar started with a maximum of 100.
            dialog.setProgress(currentProgress);
            dialog.setMaxProgress(totalProgress);
        }

        @Override
        public void notifyError2(DRMErrorType error, String title, String message) {
            // NONE is treated as no error and skipped. Any other type opens a dialog titled like
            // "Title (TYPE)".
            if (error != DRMErrorType.NONE) {
                new AlertDialog.Builder(activity).setTitle(title + " (" + error + ")").setMessage(message).show();
            }
        }

        @Override
        public void onDownloadStarting(String filename) {
            dialog.setContent("CLIENT APP says: Downloading " + filename);
        }

        @Override
        public void onProcessStarted() {
            // Shows the dialog again in case it was dismissed; it is already visible from the
            // constructor.
            dialog.show();
        }

        @Override
        public void onProcessEnded() {
            // Same outcome as onDownloadFinished: dismiss the dialog and show the same toast.
            dialog.dismiss();
            Toast.makeText(activity, "Download finished", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelFinished() {
            dialog.dismiss();
            Toast.makeText(activity, "Download cancelled", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDrmError(String bookFile, String mimetype, String message) {
            new AlertDialog.Builder(activity).setTitle("Download error").setMessage(message).show();
        }

        @Override
        public void onDownloadFinished() {
            dialog.dismiss();
            Toast.makeText(activity, "Download finished", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFileDownloaded(String bookFilePath) {
            Toast.makeText(activity, "Finished to download: " + bookFilePath, Toast.LENGTH_LONG).show();

            // The downloaded path is always opened with the EPUB2 format through the same intent
            // the epub button uses, with no location.
            Intent epubIntent = apiService.createDownloadActivityIntent(MainActivity.this, FileFormat.EPUB2, bookFilePath, null);
            MainActivity.this.startActivity(epubIntent);
        }

        @Override
        public void onFinishedWithoutFile() {
            new AlertDialog.Builder(activity).setTitle("Download error").setMessage("Error when downloading file").show();
        }

        public final void cancelDownloadService() {
            Log.w("MainActivity", "WARNING : This will not cancel the fulfillment. It provides a way to stop blocking the User Interface.");
            Intent intent = new Intent(activity, DownloadBookService.class);
            intent.setAction("CANCEL_DOWNLOAD_BOOOK_ACTION");
            // Sent to DownloadBookService with a cancel action. If the service is already running,
            // Android delivers this intent to it instead of creating a second instance.
            activity.startService(intent);
        }
    }
}
