/*
 * Stores the cloud open error on the presenter and reacts to it. A cancel closes the reader, an
 * error without a message shows a generic open failure, and other errors go to the host.
 */
package app.reader.epub;

import timber.log.Timber;

import app.reader.opentask.CloudError;
import app.reader.restart.ReaderUiFinishTask;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class OpenBookErrorTask implements Runnable {
    public final AbstractBookReader presenter;
    public final CloudError mode;
    public final BookInfos bookInfos;


    public OpenBookErrorTask(AbstractBookReader abstractBookReader, CloudError mode, BookInfos bookInfos) {
        this.presenter = abstractBookReader;
        this.mode = mode;
        this.bookInfos = bookInfos;
    }

    public final void run() {
        AbstractBookReader abstractBookReader = this.presenter;
        // A null mode becomes CloudError.NONE, so openError is never null after this.
        abstractBookReader.openError = this.mode == null ? CloudError.NONE : this.mode;
        Timber.w("Error: " + abstractBookReader.openError, new Object[0]);
        CloudError openError = abstractBookReader.openError;
        // Checked in order: the cancel message wins over the zero-message case, and both come
        // before the upload check.
        boolean z = openError.messageId == R.string.cancel_label;
        boolean z2 = openError.messageId == 0;
        if (z) {
            ReaderUiFinishTask readerUiFinishTask = abstractBookReader.uiFinishTask;
            if (readerUiFinishTask != null) {
                readerUiFinishTask.run();
            }
        } else if (z2) {
            abstractBookReader.host.showError(RmsdkErrorType.ERROR_OPEN_FAIL);
        } else if (openError == CloudError.NOT_YET_UPLOADED && !this.bookInfos.exists()) {
            abstractBookReader.host.gotoPage(this.bookInfos.documentId);
        } else {
            abstractBookReader.host.setBookmarkProvider(abstractBookReader.openError);
        }
    }
}
