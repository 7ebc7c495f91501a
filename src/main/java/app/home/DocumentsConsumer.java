/*
 * Callback that ignores its value, reloads a book-list fragment and then updates the home welcome
 * panel; BookListFragment passes it to DeleteBooksTask.
 */
package app.home;

import com.ixrovel.android.home.HomeActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class DocumentsConsumer implements Consumer {
    public final BookListFragment fragment;
    public final HomeActivity activity;

    public DocumentsConsumer(BookListFragment bookListFragment, HomeActivity homeActivity) {
        this.fragment = bookListFragment;
        this.activity = homeActivity;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        this.fragment.reload();
        this.activity.setWelcomePanelVisibility();
    }
}
