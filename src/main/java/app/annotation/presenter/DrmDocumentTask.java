/*
 * Handles the end of an LCP deregistration for a book. Before the inherited handling runs, it
 * flags the reader restarter that a finish was requested. The view passed to the constructor is
 * not kept.
 */
package app.annotation.presenter;

import android.app.Dialog;

import app.annotation.AnnotationStore;
import app.drm.lcp.LcpDeregistrationHandler;
import app.drm.service.DrmAccount;
import app.reader.restart.ReaderRestarter;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

public class DrmDocumentTask extends LcpDeregistrationHandler {
    public DrmDocumentTask(BookInfosView view, DrmAccount drmManager, AnnotationStore documentService) {
        super(drmManager, documentService);
    }

    @Override
    public void onDeregistered(Boolean result, MnoActivity activity, BookInfos bookInfos, Dialog dialog) {
        // The flag is set before delegating, so it is already in place while the inherited
        // handling runs.
        ReaderRestarter.finishRequested = true;
        super.onDeregistered(result, activity, bookInfos, dialog);
    }
}
