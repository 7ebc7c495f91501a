/*
 * Empty marker type for the licence store that LicenseManager holds.
 */
package app.license;

public interface LicenseStorage {
}
