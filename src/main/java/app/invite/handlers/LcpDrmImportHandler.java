/*
 * Download handler typed for LcpDrmSignin payloads. It only passes the application, activity and
 * store up to BaseDownloadHandler and adds no behaviour of its own.
 */
package app.invite.handlers;

import app.reader.model3.BookStore;

import com.ixrovel.android.appinvite.model.LcpDrmSignin;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

public class LcpDrmImportHandler extends BaseDownloadHandler<LcpDrmSignin> {

    public LcpDrmImportHandler(BookariApplication application, MnoActivity activity, BookStore store) {
        super(application, activity, store);
    }
}
