/*
 * Takes true for a Yes click and false for cancel or dismiss.
 */
package app.drm.lcp.status;

public interface ConfirmCallback {
    void confirm(boolean z);
}
