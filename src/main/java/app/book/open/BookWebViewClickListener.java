/*
 * Dialog button handler that opens the given URI in the in-app web view activity, titled with the
 * book's name, and tags the launch Intent with the book's documentId under the "BOOK_ID" extra.
 */
package app.book.open;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.WebViewActivity;

public final class BookWebViewClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final String uri;
    public final BookInfos book;

    public BookWebViewClickListener(Context context, String uri, BookInfos book) {
        this.context = context;
        this.uri = uri;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final BookInfos bookInfos = this.book;
        Intent createIntent = WebViewActivity.createIntent(this.context, this.uri, bookInfos.getName2(), true);
        createIntent.putExtra("BOOK_ID", bookInfos.documentId);
        // The activity is started from the context captured at construction, which must be able to
        // launch activities; this handler does not dismiss the dialog itself.
        this.context.startActivity(createIntent);
    }
}
