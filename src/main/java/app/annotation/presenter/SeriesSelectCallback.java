/*
 * Handles the result of the series dialog. It recomputes the series label from the book with
 * SeriesSort.getSeriesTitle, writes it to the view's series text when that view exists, and marks
 * the presenter changed in either case.
 */
package app.annotation.presenter;

import android.widget.TextView;

import app.library.sort.SeriesSort;

import com.hw.cookie.ebookreader.model.BookInfos;

import io.reactivex.rxjava3.functions.Consumer;

public final class SeriesSelectCallback implements Consumer {

    public final BookInfosView view;
    public final BookInfosPresenter presenter;

    public SeriesSelectCallback(BookInfosView view, BookInfosPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        String value = (String) obj;
        BookInfos bookInfos = (BookInfos) this.view.document;
        TextView textView = this.view.series;

        String text = SeriesSort.getSeriesTitle(bookInfos);
        if (textView != null) {
            textView.setText(text);
        }
        this.presenter.changed = true;
    }

}
