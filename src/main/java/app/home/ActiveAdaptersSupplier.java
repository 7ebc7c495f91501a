/*
 * Collects the book adapters of the home activity's recent-books and reading fragments into one
 * set.
 */
package app.home;

import com.ixrovel.android.home.HomeActivity;

import app.core.model.ValueSupplier;

import java.util.HashSet;

public final class ActiveAdaptersSupplier implements ValueSupplier {
    public final HomeActivity activity;


    public ActiveAdaptersSupplier(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final Object get() {
        // Fragments not yet created are skipped. The set keeps one entry when both fragments share
        // an adapter, and a fragment whose adapter is still null adds a null element.
        HashSet adapters = new HashSet();
        BookListFragment bookListFragment = this.activity.recentBooksFragment;
        if (bookListFragment != null) {
            adapters.add(bookListFragment.adapter);
        }
        bookListFragment = this.activity.readingFragment;
        if (bookListFragment != null) {
            adapters.add(bookListFragment.adapter);
        }
        return adapters;
    }
}
