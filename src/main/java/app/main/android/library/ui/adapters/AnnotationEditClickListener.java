/*
 * Opens the annotation of the clicked row through the controller's deleteHandler.
 */
package app.main.android.library.ui.adapters;

import android.view.MenuItem;

import app.reader.epub.AnnotationController;

import com.ixrovel.android.library.ui.adapters.AnnotationViewHolder;

/**
 * Menu click opens the row's annotation for editing through the presenter.
 */
public final class AnnotationEditClickListener implements MenuItem.OnMenuItemClickListener {
    public final AnnotationViewHolder holder;
    public final AnnotationController presenter;

    public AnnotationEditClickListener(AnnotationViewHolder holder, AnnotationController presenter) {
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // holder.annotation is read at click time, so the row's current annotation is the one
        // opened.
        this.presenter.deleteHandler.openAnnotation(this.holder.annotation, null);
        // Returning true marks the menu click as handled, so Android does not pass it on.
        return true;
    }
}
