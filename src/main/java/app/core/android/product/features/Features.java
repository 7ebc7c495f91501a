package app.core.android.product.features;

/**
 * The product's feature profile, as BookariApplication.getFeatures() hands it out.
 */
public interface Features {
}
