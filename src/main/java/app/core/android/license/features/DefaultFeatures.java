package app.core.android.license.features;

import app.core.android.product.features.Features;

/**
 * The feature profile of the licensed product when nothing else is configured.
 */
public enum DefaultFeatures implements Features {
    INSTANCE
}
