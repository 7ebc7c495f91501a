/*
 * Reacts to an incorrect-credentials error for the active account by refreshing the library,
 * sending book and annotation load notifications, and then resyncing or leaving for the library
 * depending on the host activity.
 */
package app.sync.error;

import android.app.Activity;

import app.book.open.DialogHost;
import app.sync.account.AccountSession;
import app.sync2.ResponseApiError;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.TabbedActivity;
import com.ixrovel.android.library.services.LoadDataService;

import java.util.Map;

public class CredentialsErrorAction implements ApiErrorAction {
    @Override
    public void handle(ResponseApiError responseApiError, DialogHost dialogHost, Map<String, Object> map) {
        Integer account = (Integer) map.get("accountUuid");
        // Errors for another account, or ones without an accountUuid entry, are ignored.
        if (account != null && AccountSession.INSTANCE.accountId == account) {
            BookariApplication.instance.libraryManager.refresh();
            LoadDataService.sendLoadNotify(dialogHost.getContext(), "BOOK", true);
            LoadDataService.sendLoadNotify(dialogHost.getContext(), "ANNOTATION", true);
            Activity activity = dialogHost.getActivity();
            // A tabbed host resynchronizes in place; another MnoActivity finishes and opens the
            // library with sLibraryFlag set; any other host, or none, gets only the refresh and
            // notifications.
            if (activity != null && activity instanceof TabbedActivity) {
                ((TabbedActivity) dialogHost.getActivity()).synchronize();
            } else if (activity != null && activity instanceof MnoActivity) {
                MnoActivity mnoActivity = (MnoActivity) dialogHost.getActivity();
                mnoActivity.finish();
                LibraryActivity.sLibraryFlag = true;
                mnoActivity.gotoLibrary();
            }
        }
    }
}
