/*
 * Marker interface with no methods; CreateAccountClickListener casts it to the concrete holder
 * class.
 */
package app.popup;

public interface DialogHolder {
}
