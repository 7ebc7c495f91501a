/*
 * Declares an empty interface with no methods, which CoverManager implements.
 */
package app.cover;

public interface CoverProvider {
}
