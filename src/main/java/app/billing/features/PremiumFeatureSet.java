package app.billing.features;

import app.eula.PremiumFeatureSetBase;

/**
 * This implementation is used when premium features are available
 */
public class PremiumFeatureSet extends PremiumFeatureSetBase {}
