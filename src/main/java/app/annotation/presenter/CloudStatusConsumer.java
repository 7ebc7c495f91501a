/*
 * Subscriber end of the cloud status lookup started by CloudStatusCallable. It redraws the book's
 * cloud status view through the presenter.
 */
package app.annotation.presenter;

import android.widget.TextView;

import com.hw.cookie.ebookreader.model.BookInfos;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shows the looked-up synchro state in the cloud status view, the presenter's way.
 */
public final class CloudStatusConsumer implements Consumer<Object> {
    public final BookInfosPresenter presenter;
    public final BookInfos document;
    public final TextView cloudStatusView;

    public CloudStatusConsumer(BookInfosPresenter presenter, BookInfos document, TextView cloudStatusView) {
        this.presenter = presenter;
        this.document = document;
        this.cloudStatusView = cloudStatusView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object synchroState) {
        // The emitted state is not used. Only the document and the false flag reach
        // setCloudStatus.
        presenter.setCloudStatus(document, cloudStatusView, false);
    }
}
