/*
 * Holds two boolean flags, both false until set.
 */
package app.ui.recommend;

public class Options {
	public boolean optionA;
	public boolean optionB;
}
