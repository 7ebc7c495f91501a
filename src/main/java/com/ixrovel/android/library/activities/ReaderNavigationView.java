/*
 * Navigation drawer shown in the reader: each item click is forwarded to the ReaderActivity given
 * through setNavigationActionClient. That call must come before any click, since reader starts
 * null. The item fields are filled by the generated view binding, visibility updates for a book
 * are posted to the UI thread through VisibilityRunnable, and the drawer's refresh item is kept
 * hidden here.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.ui.util.ViewUtils2;
import shared.core.android.activities.listeners.VisibilityRunnable;
import app.cloud.client.CloudService;
import app.cloud.sync2.AppCloudService;

import butterknife.BindView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import butterknife.OnClick;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;

import java.util.Objects;

import timber.log.Timber;

public class ReaderNavigationView extends BaseGlobalNavigationView {

    @BindView(R.id.buy_full_version_item)
    public View buyFullVersionItem;

    @BindView(R.id.deactivate_item)
    public View deactivateItem;

    @BindView(R.id.help_item)
    public View helpItem;

    @BindView(R.id.info_item)
    public View infoItem;

    /**
     * Set by setNavigationActionClient; every click handler dereferences it.
     */
    public ReaderActivity reader;
    @BindView(R.id.update_version_item)
    public View updateVersionItem;

    public ReaderNavigationView(Context context) {
        super(context);
    }

    public ReaderNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ReaderNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @OnClick(R.id.info_item)
    public void bookInfos() {
        this.reader.openBookInfos();
    }

    @OnClick(R.id.buy_full_version_item)
    public void buyFullVersion() {
        this.reader.buyFullVersion();
    }

    @OnClick(R.id.deactivate_item)
    public void deactivateLicense() {
        this.reader.deactivateLicense();
    }

    @OnClick(R.id.progress_item)
    public void goToProgress() {
        this.reader.goToProgress();
    }

    @OnClick(R.id.table_of_contents_item)
    public void goToTableOfContent() {
        this.reader.goToTableOfContent();
    }

    @OnClick(R.id.help_item)
    public void help() {
        MnoLifecycleActivity activity = this.reader;
        // Opens the help topic through the library manager's cloud service, passing the label
        // "Help from App".
        AppUtils.Helpers.openDeskTopic(activity, activity.application.libraryManager.cloudService, "Help from App");
    }

    /**
     * Registers the activity with the base view and also keeps it typed as ReaderActivity for the
     * reader-only actions.
     */
    public void setNavigationActionClient(ReaderActivity readerActivity) {
        super.setNavigationActionClient(readerActivity);
        this.reader = readerActivity;
    }

    public void updateDeactivateItemVisibility(boolean isVisible) {
        ViewUtils2.setVisibilityFlag(this.deactivateItem, isVisible);
    }

    /**
     * The view changes run through reader.runOnUiThread, so this can be called from any thread.
     */
    public void updateItemsVisibility(BookInfos bookInfos) {
        String message = "updateItemsVisibility: " + bookInfos;
        Object[] args = new Object[0];
        Timber.d(message, args);
        this.reader.runOnUiThread(new VisibilityRunnable(this, bookInfos));
    }

    @Override
    public void updateLastSync() {
        // Runs the base update first so that the hide below has the last word on the refresh item.
        super.updateLastSync();
        CloudService cloudService = BookariApplication.instance.libraryManager.cloudService;
        View refreshItem = this.refreshItem;
        Objects.requireNonNull((AppCloudService) cloudService);
        String tag = BookFileManager.tag;
        // The refresh item is always hidden in the reader
        ViewUtils2.setVisibilityFlag(refreshItem, false);
    }

    @OnClick(R.id.update_version_item)
    public void updateVersion() {
        this.reader.updateVersion();
    }
}
