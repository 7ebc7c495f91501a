package app.home;

import android.view.ViewTreeObserver;

import app.ui.util.ViewUtils2;

/**
 * Removes itself on the first global layout, then updates the owner's layout for the document count.
 */
public class DocumentCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BookListFragment owner;
    public final int documentCount;

    public DocumentCountLayoutListener(final BookListFragment owner, final int documentCount) {
        this.owner = owner;
        this.documentCount = documentCount;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before updating, so the listener runs only once even if updateLayout causes
        // another layout pass.
        ViewUtils2.removeGlobalLayoutListener(owner.recyclerView, this);
        owner.updateLayout(documentCount);
    }

}
