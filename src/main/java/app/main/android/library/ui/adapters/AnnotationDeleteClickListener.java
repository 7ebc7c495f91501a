/*
 * Deletes the annotation of the row whose menu was clicked, through the annotation controller.
 */
package app.main.android.library.ui.adapters;

import android.view.MenuItem;

import app.reader.epub.AnnotationController;

import com.ixrovel.android.library.ui.adapters.AnnotationViewHolder;

/**
 * Menu click deletes the row's annotation through the presenter.
 */
public final class AnnotationDeleteClickListener implements MenuItem.OnMenuItemClickListener {
    public final AnnotationViewHolder holder;
    public final AnnotationController presenter;

    public AnnotationDeleteClickListener(AnnotationViewHolder holder, AnnotationController presenter) {
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // holder.annotation is read at click time, so the annotation the row shows when clicked is
        // the one removed.
        this.presenter.deleteAnnotation(this.holder.annotation);
        // Returning true tells Android the click is consumed.
        return true;
    }
}
