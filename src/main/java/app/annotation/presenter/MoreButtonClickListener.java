/*
 * Click handler that opens the book's store web page in whichever app handles an ACTION_VIEW
 * intent for its URL.
 */
package app.annotation.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import app.reader.model3.BookStore;

/**
 * Opens the web site of the store the book comes from.
 */
public final class MoreButtonClickListener implements View.OnClickListener {
    public final BookInfosPresenter presenter;
    public final Context context;
    public final ImageButton moreButton;
    public final BookStore store;

    public MoreButtonClickListener(BookInfosPresenter presenter, Context context, ImageButton moreButton, BookStore store) {
        this.presenter = presenter;
        this.context = context;
        this.moreButton = moreButton;
        this.store = store;
    }

    @Override
    public final void onClick(View view) {
        // A null store, a null URL or an empty URL makes the click do nothing. Otherwise the URL
        // is parsed and passed on as it is.
        if (store != null && store.url != null && !store.url.isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store.url)));
        }
    }
}
