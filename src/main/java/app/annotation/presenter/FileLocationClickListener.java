package app.annotation.presenter;

import android.content.Intent;
import android.view.View;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Lets the user pick a storage folder (document tree) where the book's file is copied; the
 * answer comes back under request code 4202.
 */
public final class FileLocationClickListener implements View.OnClickListener {
    public final BookInfosPresenter presenter;
    public final BookInfos document;

    public FileLocationClickListener(BookInfosPresenter presenter, BookInfos document) {
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        presenter.activity.startActivityForResult(intent, 4202);
    }
}
