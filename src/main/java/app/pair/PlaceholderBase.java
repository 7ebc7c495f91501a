/*
 * Empty class with no members beyond the implicit default constructor.
 */
package app.pair;

public class PlaceholderBase {
}
