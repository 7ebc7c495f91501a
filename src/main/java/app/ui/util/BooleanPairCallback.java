package app.ui.util;

/**
 * Callback interface receiving two boolean results.
 */
public interface BooleanPairCallback {

    /**
     * Called with the results.
     *
     * @param first the first result.
     * @param second the second result.
     */
    public void onResult(boolean first, boolean second);
}
