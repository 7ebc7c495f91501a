package app.annotation.presenter;

import android.view.View;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Opens the folder picker to move the book's file (answer under request code 2).
 */
public final class FileMoveClickListener implements View.OnClickListener {
    public final BookInfosPresenter presenter;
    public final BookInfos document;

    public FileMoveClickListener(BookInfosPresenter presenter, BookInfos document) {
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.openMoveFolderPicker(this.document);
    }
}
