/*
 * Implements FilterMarker while carrying nothing but a reference to a reader view.
 */
package app.reader.actions;

import app.reader.request.FilterMarker;

public final class OwnerHolder implements FilterMarker {

    public final BaseReaderView owner;

    public OwnerHolder(BaseReaderView owner) {
        this.owner = owner;
    }
}
