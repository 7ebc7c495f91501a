package app.billing.features;

import app.eula.FeatureSetBase;

/**
 * This implementation is used when premium features are available
 */
public class ReaderFeatureSet extends FeatureSetBase {}
