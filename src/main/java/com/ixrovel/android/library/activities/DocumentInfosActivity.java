/*
 * Base screen for showing the details of one document of type T; subclasses supply the layout
 * resource and the document type. onCreate takes the cloud share and cloud services from the app
 * model and wraps the cloud service and the document service adapter in a CloudDocumentService.
 * Edits are flagged through mustSave, which sets the presenter's changed flag. onPause then stamps
 * the document with the current time, hands it to the adapter's prepareDocument and clears the
 * flag, so an unchanged document is not handed on.
 */
package com.ixrovel.android.library.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import app.annotation.BookInfosStore;
import app.annotation.presenter.DocumentDetailsView;
import app.annotation.presenter.DocumentPresenter;
import app.book.open.CloudDocumentService;
import app.cloud.client.CloudService;
import app.document.service.GenericDocumentService;
import app.eula.AppUtils;
import app.library.LibraryDataManager;
import app.library.document.DocumentApi;
import app.library.sync.DocumentInfosRefresher;
import app.library.sync.SyncNotifier;
import app.sharing.Sharing;
import app.sharing.SharedBooks;
import app.sharing.CloudShareService;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Date;

/**
 * T is the document, S the sharing type used by the details view, and P a presenter bound to T.
 */
public abstract class DocumentInfosActivity<T extends DocumentApi, S extends Sharing, P extends DocumentPresenter<T>> extends MnoActivity {
    public P presenter;
    public T document;
    public DocumentDetailsView<T, S, P> detailsView;
    public View mainContentView;
    public BookInfos bookInfos;

    public abstract int getLayoutResId();

    public abstract DocumentType getDocumentType();

    public GenericDocumentService<T> adapter;

    public CloudDocumentService<T> pagerAdapter;

    public BookInfosStore settings;

    public CloudService database;

    public CloudShareService service;

    /**
     * Marks the document as edited so that the next onPause hands it on; presenter must already be
     * set, as it is dereferenced here.
     */
    public void mustSave() {
        presenter.changed = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, since Android requires window features to be requested
        // before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        service = ((LibraryDataManager) getAppModel()).cloudShareService;
        settings = application.getFilterSettings();
        database = ((LibraryDataManager) getAppModel()).cloudService;
        // adapter is passed by its value at this moment, so a later reassignment of the field does
        // not reach this wrapper.
        pagerAdapter = new CloudDocumentService<>(database, adapter);
        setContentView(getLayoutResId());
        setTitle(null);

        mainContentView = findViewById(R.id.main_content);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Each reference is checked because a pause can come before setup has filled it. The flag
        // is reset afterwards, so a second pause without new edits does nothing.
        if (presenter != null && document != null && settings != null && presenter.changed) {
            ((DocumentApi) document).setLastUpdate(new Date());
            adapter.prepareDocument(document);
            presenter.changed = false;
        }
        super.onPause();
    }

    /**
     * Empty hooks; a subclass can override them to react to the result of a shared-book refresh.
     */
    public void onRefreshSharedBooks(CloudShareService sharingService, SharedBooks sharedInAdmin) {
    }

    public void onRefreshSharedBooksFailed() {
    }

    @Override
    public SyncNotifier createToolbarPresenter() {
        return new DocumentInfosRefresher(this, getDocumentType());
    }

    @Override
    public int getToolbarId() {
        return R.id.bookinfos_toolbar;
    }

    @Override
    public int getLogoResId() {
        return R.drawable.ic_close;
    }

    /**
     * Does nothing when the details view has no progress arc. When the page count is unknown, the
     * arc is hidden with INVISIBLE, which keeps its layout space; otherwise it is updated from the
     * current page. detailsView and bookInfos must be set before this is called.
     */
    public void setProgress() {
        if (detailsView.progressArc == null) return;
        if (bookInfos.isPagesUnknown()) {
            detailsView.progressArc.setVisibility(View.INVISIBLE);
        } else {
            AppUtils.Helpers.updatePageProgress(bookInfos.currentPage, bookInfos, detailsView.progressArc);
        }
    }
}
