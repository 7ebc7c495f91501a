/*
 * Wraps a GalleryAdapter as a GalleryHost, so OpdsGalleryController.refreshTitle can reach the
 * adapter later.
 */
package app.opds.gallery;

import app.opds.adapters.GalleryAdapter;

public final class GalleryAdapterHolder implements OpdsGalleryController.GalleryHost {
    public final GalleryAdapter adapter;

    public GalleryAdapterHolder(GalleryAdapter adapter) {
        this.adapter = adapter;
    }
}
