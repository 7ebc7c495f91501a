/*
 * Opens the series dialog for the book in a details view. It stores the current series and series
 * number metadata on the view's store helper, then builds the dialog filled with their names,
 * using empty strings when they are absent, with a SeriesSelectCallback for the result.
 */
package app.annotation.presenter;

import android.view.View;

import app.metadata.model.Metadata2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookInfosActivity;

public final class SeriesClickListener implements View.OnClickListener {

    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public SeriesClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        BookInfosActivity.DialogType serie = BookInfosActivity.DialogType.SERIE;
        Metadata2 serie2 = ((BookInfos) bookInfosView.document).getSerie();
        Metadata2 serieNum = ((BookInfos) bookInfosView.document).getSerieNum();
        SeriesSelectCallback seriesSelectCallback = new SeriesSelectCallback(bookInfosView, this.presenter);
        // Both metadata fields are set on the store helper before buildDialog is called.
        bookInfosView.storeHelper.metadata = serie2;
        bookInfosView.storeHelper.otherMetadata = serieNum;
        String text = serie2 != null ? serie2.name : "";
        bookInfosView.storeHelper.buildDialog(text, serieNum != null ? serieNum.name : "", serie, seriesSelectCallback);
    }
}
