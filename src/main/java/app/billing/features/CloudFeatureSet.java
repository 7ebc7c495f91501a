package app.billing.features;

import app.eula.CloudFeatureSetBase;

/**
 * This implementation is used when premium features are available
 */
public class CloudFeatureSet extends CloudFeatureSetBase {}
