package app.io;

/**
 * Provides Strings (with translation).
 */
public interface StringProvider {

    /**
     * Translates the given text.
     *
     * @param text text to translate.
     * @return translated text.
     */
    String translate(String text);

    /**
     * Gets a text and translate it.
     *
     * @param key          key.
     * @param defaultValue default value if translation is missing.
     * @return the text, if any
     */
    String getString(String key, String defaultValue);

    /**
     * Looks up a string by resource id.
     */
    String getString(int resId);

    /**
     * Looks up a string by resource id, with vars as arguments.
     */
    String getString(int resId, Object... vars);
}
