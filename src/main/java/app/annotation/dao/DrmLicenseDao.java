/*
 * Keeps a row mapper that turns a DRM account row into a StoreDrmAccount, on top of SyncDaoBase's
 * template.
 */
package app.annotation.dao;

import app.cache.store.SyncDaoBase;
import app.database.ColumnCursor;
import app.query.AbstractRowMapper;
import app.query.Filter2;
import app.query.RowMapper;
import app.reader.model3.StoreDrmAccount;

import com.hw.cookie.drm.DRM;

public class DrmLicenseDao extends SyncDaoBase {


	public RowMapper<StoreDrmAccount> licenseMapper;

	public DrmLicenseDao(Filter2 template) {
		super(template);
	}

	public static class DrmLicenseMapper extends AbstractRowMapper{

		public DrmLicenseMapper() {}

		@Override
		public Object map(ColumnCursor cursor) throws Exception {
			final StoreDrmAccount drmAccount = new StoreDrmAccount();
			drmAccount.id = cursor.getInt("id");
			drmAccount.drm = DRM.from(cursor.getInt("drm"));
			drmAccount.username = cursor.getString("username");
			drmAccount.drmVendor = cursor.getString("drm_vendor");
			drmAccount.storeId = cursor.getInt("store_id");
			drmAccount.drmLicenseIds = cursor.getString("drm_license_ids");
			// drm_license_ids holds a JSON string list. The raw text is kept in drmLicenseIds and
			// its Gson-parsed list in drmLicenseIdsList.
			drmAccount.drmLicenseIdsList = StoreDrmAccount.GSON.fromJson(drmAccount.drmLicenseIds, StoreDrmAccount.STRING_LIST_TYPE);
			return drmAccount;
		}

	}
}
