/*
 * Marker interface with no methods; the code that receives one casts it to
 * DefaultAcquisitionCallback.
 */
package app.drm.lcp.download;

public interface AcquisitionCallback {
}
