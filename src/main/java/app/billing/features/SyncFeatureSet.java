package app.billing.features;

import app.eula.SyncFeatureSetBase;

/**
 * This implementation is used when premium features are available
 */
public class SyncFeatureSet extends SyncFeatureSetBase {}
