/*
 * Plain record of a store's DRM account: ids, vendor, username, and license ids kept both as a
 * single string and as a list. It exposes a shared Gson instance and a List<String> type token,
 * which together let callers parse JSON into a list of strings. This class itself converts
 * nothing.
 */
package app.reader.model3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.cookie.drm.DRM;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A DRM account related to a store
 * 
 */
public class StoreDrmAccount {

	/**
	 * The anonymous TypeToken subclass captures the generic type List<String>, which List.class
	 * alone cannot carry for Gson.
	 */
	public static final Type STRING_LIST_TYPE = new TypeToken<List<String>>() {
	}.getType();

	public static final Gson GSON = new Gson();

	public Integer id;
	public DRM drm;
	public String drmVendor;

	public String username;
	
	public Integer storeId;

	public String drmLicenseIds;
	/**
	 * Starts null; nothing in this class fills it from drmLicenseIds.
	 */
	public List<String> drmLicenseIdsList = null;

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("StoreDrmAccount{");
		builder.append("id=").append(id);
		builder.append(", drm=").append(drm);
		builder.append(", drmVendor='").append(drmVendor).append('\'');
		builder.append(", username='").append(username).append('\'');
		builder.append(", storeId=").append(storeId);
		builder.append(", drmLicenseIds='").append(drmLicenseIds).append('\'');
		builder.append(", drmLicenseIdsList=").append(drmLicenseIdsList);
		builder.append('}');
		return builder.toString();
	}
}
