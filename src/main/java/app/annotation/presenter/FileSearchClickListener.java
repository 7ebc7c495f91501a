package app.annotation.presenter;

import android.view.View;

import org.apache.commons.io.FilenameUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.explorer.FilePickerActivity;

import java.io.File;

/**
 * The book's file is missing: opens the file picker on the book's last folder so the user can
 * point at the file (answer under request code 1).
 */
public final class FileSearchClickListener implements View.OnClickListener {
    public final BookInfosPresenter presenter;
    public final BookInfos document;

    public FileSearchClickListener(BookInfosPresenter presenter, BookInfos document) {
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    public final void onClick(View view) {
        BookInfosPresenter presenter = this.presenter;
        File file = document.getFile();
        String syncFolder = null;
        if (presenter.cloudService.isSyncFeatureEnabled() && document.getSynchroState().notLocal()) {
            syncFolder = presenter.cloudService.getSyncFolder();
        }
        presenter.activity.startActivityForResult(FilePickerActivity.createIntent(presenter.activity, file.getParent(), syncFolder,
                FilenameUtils.getExtension(file.getName()), file.getName()), 1);
    }
}
