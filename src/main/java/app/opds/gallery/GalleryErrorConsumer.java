/*
 * When the gallery load reports an error, hides the gallery's whole root view and discards the
 * error itself.
 */
package app.opds.gallery;

import app.ui.util.ViewUtils2;

import io.reactivex.rxjava3.functions.Consumer;

public final class GalleryErrorConsumer implements Consumer {
    public final OpdsFeedLoader state;

    public GalleryErrorConsumer(OpdsFeedLoader state) {
        this.state = state;
    }

    @Override
    public final void accept(Object o) {
        ViewUtils2.setGone(state.rootView);
    }
}
