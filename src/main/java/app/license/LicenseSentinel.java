/*
 * Marker interface with no methods; EMPTY is a shared instance that does nothing.
 */
package app.license;

public interface LicenseSentinel {

	LicenseSentinel EMPTY = new LicenseSentinel() {};

}
