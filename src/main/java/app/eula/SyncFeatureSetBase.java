package app.eula;

/**
 * Sync features without the premium unlock. The premium subclass in app.billing.features is selected instead when
 * premium features are available.
 */
public class SyncFeatureSetBase extends FeatureSet {
}
