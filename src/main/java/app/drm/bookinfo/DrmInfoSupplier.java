/*
 * Captures the resolver, file and mimetype so that get runs getDrmInfo later. Each get call
 * resolves the file again.
 */
package app.drm.bookinfo;

import app.core.model.ValueHolder;

import java.io.File;

public class DrmInfoSupplier extends ValueHolder {
    public final DrmInfoResolver factory;
    public final File file;
    public final String mimeType;

    public DrmInfoSupplier(DrmInfoResolver factory, File file, String mimeType) {
        this.factory = factory;
        this.file = file;
        this.mimeType = mimeType;
    }

    @Override
    public Object get() {
        return factory.getDrmInfo(file, mimeType);
    }

}
