/*
 * On a click, builds a six-entry single-choice dialog of star strings with the book's current
 * rating preselected; a pick stores the chosen index as the document's rating, runs RatingUpdater
 * to refresh the view and closes the dialog.
 */
package app.annotation.presenter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.library.document.Document2;

/**
 * Lets the user give the book 0 to 5 stars; the rating view and the book follow the choice.
 */
public final class RatingClickListener implements View.OnClickListener {
    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public RatingClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        final BookInfosView bookInfosView = this.bookInfosView;
        final BookInfosPresenter presenter = this.presenter;
        final Document2 document = (Document2) bookInfosView.document;
        String[] choices = new String[6];
        for (int i = 0; i < choices.length; i++) {
            StringBuilder stars = new StringBuilder();
            for (int j = 0; j < 5; j++) {
                // Entry i gets i filled stars followed by 5 - i empty ones: entry 2 is two filled
                // and three empty, and entry 0 is all empty, so the list index is the rating
                // itself.
                stars.append(j < i ? '\u2605' : '\u2606');
            }
            choices[i] = stars.toString();
        }
        new AlertDialog.Builder(presenter.activity)
                .setSingleChoiceItems(choices, document.getRatingValue(), (dialog, which) -> {
                    document.setRating(which);
                    new RatingUpdater(bookInfosView, presenter).run();
                    dialog.dismiss();
                })
                .show();
    }
}
