/*
 * Routes a reader error to the host's matching dialog or action. It runs as a Runnable carrying
 * the presenter, book, error and error list given at construction. A null error does nothing;
 * otherwise the error's title and message are logged and the enum ordinal picks the host call.
 */
package app.reader.epub;

import timber.log.Timber;

import app.ui.util.RmsdkErrorMessages;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;
import java.util.Objects;

public final class ErrorDisplayTask implements Runnable {
    public final AbstractBookReader presenter;
    public final BookInfos bookInfos;
    public final RmsdkErrorType error;
    public final List errorList;

    public ErrorDisplayTask(AbstractBookReader abstractBookReader, BookInfos bookInfos, RmsdkErrorType rmsdkErrorType, List list) {
        this.presenter = abstractBookReader;
        this.bookInfos = bookInfos;
        this.error = rmsdkErrorType;
        this.errorList = list;
    }

    public final void run() {
        AbstractBookReader abstractBookReader = this.presenter;
        BookInfos bookInfos = this.bookInfos;
        RmsdkErrorType rmsdkErrorType = this.error;
        List list = this.errorList;
        // The presenter is required before the null-error check, so a null presenter throws even
        // when there is no error to show.
        Objects.requireNonNull(abstractBookReader);
        if (rmsdkErrorType != null) {
            Timber.d("error title + message " + RmsdkErrorMessages.getErrorTitle(abstractBookReader.readerService, rmsdkErrorType) + " " + RmsdkErrorMessages.getErrorMessage(abstractBookReader.readerService, rmsdkErrorType) + " " + rmsdkErrorType.toString(), new Object[0]);
            Timber.d("**************-------------" + rmsdkErrorType + "--------------********************");
            // Routing uses declaration positions in RmsdkErrorType, so adding or reordering its
            // constants changes which host method each error reaches.
            int ordinal = rmsdkErrorType.ordinal();
            if (ordinal == 1) {
                abstractBookReader.host.showOpenError(rmsdkErrorType, bookInfos);
            } else if (ordinal == 7) {
                abstractBookReader.host.showPluginError(abstractBookReader.readerService.getString(R.string.drm_error_alreadyReturned), rmsdkErrorType, null);
            } else if (ordinal == 11) {
                abstractBookReader.host.onBookChanged(bookInfos);
            } else if (ordinal == 3 || ordinal == 4 || ordinal == 5 || ordinal == 6) {
                abstractBookReader.host.showCloseError(rmsdkErrorType, bookInfos);
            } else {
                // Any ordinal not matched above, such as 0, 2, 8, 9, 10 or anything above 11, gets
                // the detailed view with the error list.
                abstractBookReader.host.showErrorDetails(rmsdkErrorType, list);
            }
        }
    }

}
