/*
 * Declares an empty interface that CloudShareService implements.
 */
package app.sharing;

public interface ShareServiceApi {
}
