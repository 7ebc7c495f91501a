package app.eula;

/**
 * Common type of the feature sets that {@link app.branding.BrandingManager} selects into the
 * {@link AppUtils} statics: the base sets, or their premium subclasses in app.billing.features.
 */
public abstract class FeatureSet {
}
