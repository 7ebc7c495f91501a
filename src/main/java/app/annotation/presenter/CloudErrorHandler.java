package app.annotation.presenter;

import app.ui.util.ViewUtils2;

import i.b.a.d.d_2;

/**
 * On any cloud error, this only hides the deactivate view of the given details view.
 */
public final class CloudErrorHandler implements d_2 {

    public final BookInfosView presenter;

    public CloudErrorHandler(BookInfosView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        ViewUtils2.setGone(presenter.deactivate);
    }
}
