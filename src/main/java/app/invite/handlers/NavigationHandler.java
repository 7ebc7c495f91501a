/*
 * Maps a sign-in's navigation action to a screen. Four tabs go through the activity's goto
 * methods, and purchases start an activity of their own. READ opens the book that the library
 * holds for the response's download url. Any action not listed, and a READ whose book cannot be
 * found, end on the home screen. The response is read only for READ and may be null.
 */
package app.invite.handlers;

import android.content.Intent;

import app.book.open.OpenBookUtil;
import app.reader.request.OpenBookRequest;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.appinvite.model.DownloadFile;
import com.ixrovel.android.appinvite.model.LoyalizrResponse;
import com.ixrovel.android.appinvite.model.NavigationAction;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.purchases.activities.MyPurchasesActivity;

/**
 * Takes the user where the sign-in link says: a tab of the app, or the book to read.
 */
public class NavigationHandler {
    public final BookariApplication application;
    public final MnoActivity activity;
    public final LoyalizrResponse response;

    public NavigationHandler(BookariApplication application, MnoActivity activity, LoyalizrResponse response) {
        this.application = application;
        this.activity = activity;
        this.response = response;
    }

    /**
     * The action must not be null, and neither may the value getLoyalizrNavigationAction returns,
     * since switching on a null enum throws a NullPointerException.
     */
    public void navigate(NavigationAction action) {
        switch (action.getLoyalizrNavigationAction()) {
            case BOOKS:
                activity.gotoLibrary();
                break;
            case NOTES:
                activity.gotoNotebook();
                break;
            case STORES:
                activity.gotoCatalogs();
                break;
            case BOOKSTORE:
                activity.gotoBookstore();
                break;
            case MY_PURCHASES:
                // Purchases are not one of the activity's tabs, so they are shown by starting a
                // separate activity on top of this one.
                activity.startActivity(new Intent(activity, MyPurchasesActivity.class));
                break;
            case READ:
                // The book was downloaded by the sign-in before this action came; a book not in
                // the library (its download failed) leaves the user at home.
                DownloadFile file = response != null ? response.findDownloadFile() : null;
                // The book is matched by the url it was downloaded from; with no download file,
                // the lookup is skipped and book stays null.
                BookInfos book = file != null ? application.libraryManager.bookSynchronizer.findByDownloadUrl(file.getUrl()) : null;
                if (book != null) {
                    OpenBookUtil.openBook(OpenBookRequest.create(activity.getDialogManager(), book, activity.activityType));
                } else {
                    activity.gotoHome();
                }
                break;
            default:
                activity.gotoHome();
                break;
        }
    }
}
