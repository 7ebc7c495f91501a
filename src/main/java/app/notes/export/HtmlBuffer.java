/*
 * Base for HTML writers whose output accumulates in a StringBuilder, which subclasses must assign
 * before toString is called.
 */
package app.notes.export;

public abstract class HtmlBuffer {
    public StringBuilder buffer;

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
