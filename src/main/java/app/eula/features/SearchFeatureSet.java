package app.eula.features;

import app.eula.FeatureSetBase;

/**
 * Engine feature set with search; {@link app.eula.AppUtils.Helpers#isSearchEngine()} tests for it.
 */
public class SearchFeatureSet extends FeatureSetBase {
}
