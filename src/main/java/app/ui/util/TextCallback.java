package app.ui.util;

/**
 * Receives the text a user entered in a dialog.
 */
public interface TextCallback {
    void onResult(String text);
}
