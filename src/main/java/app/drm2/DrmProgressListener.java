/*
 * Receives DRM fulfillment progress as completed and total amounts.
 */
package app.drm2;

import com.hw.cookie.drm.DrmFulfillmentProgress;

public interface DrmProgressListener {
	public void onProgress(DrmFulfillmentProgress progress, double completed, double total);
}
