package app.ui.util;

/**
 * Callback interface receiving a string result.
 */
public interface StringCallback {

    /**
     * Called with the result.
     *
     * @param result the result.
     */
    public void onResult(String result);
}
