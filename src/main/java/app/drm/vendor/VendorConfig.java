/*
 * Holds the display name, DRM system name and internal name of one DRM vendor and returns them
 * through the DrmVendorConfig getters. toString gives the display name, so the object can be shown
 * as a list item as it is.
 */
package app.drm.vendor;

import app.io.zip.StringUtils;

import com.hw.cookie.drm.DrmVendorConfig;

public class VendorConfig extends DrmVendorConfig {
	public String displayName;
	public String drmSystemName;
	public String internalName;
	
	public VendorConfig( String internalName , String type , String displayName , String drmSystemName ) {
		this.internalName = internalName;
		this.displayName = displayName;
		this.drmSystemName = drmSystemName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getDrmSystemName() {
		return drmSystemName;
	}

	@Override
	public String getInternalName() {
		return internalName;
	}

	/**
	 * Compares the internal name, not the display name. Account creation is offered only for the
	 * one vendor whose internal name equals this fixed string.
	 */
	@Override
	public boolean shouldDisplayAccountCreation() {
		return StringUtils.isEqual( internalName , "AdobeID" );
	}
	
	@Override
	public String toString() {
		return displayName;
	}
}
