package app.drm.bookinfo;

import app.core.model.ValueSupplier;

import com.hw.cookie.drm.DRM;

/**
 * DRM information that is read from the file only when first asked for.
 */
public class LazyDrmInfo implements DrmInfo2 {
    public final ValueSupplier supplier;
    private DrmInfo2 value;

    public LazyDrmInfo(ValueSupplier supplier) {
        this.supplier = supplier;
    }

    public synchronized DrmInfo2 get() {
        if (value == null) {
            value = (DrmInfo2) supplier.get();
        }
        return value;
    }

    /**
     * Reads the file now and returns its DRM.
     */
    public DRM resolve() {
        return get().getDrm();
    }

    @Override
    public DRM getDrm() {
        return get().getDrm();
    }

    @Override
    public BookariManifest getManifest() {
        return get().getManifest();
    }

    @Override
    public String getLicenseId() {
        return get().getLicenseId();
    }

    @Override
    public String getAdeptId() {
        return get().getAdeptId();
    }

    @Override
    public String getPublisher() {
        return get().getPublisher();
    }
}
