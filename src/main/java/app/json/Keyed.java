/*
 * Exposes one string name through getName for every implementing type.
 */
package app.json;

public interface Keyed {
	public String getName();
}
