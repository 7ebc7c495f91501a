/*
 * Callback contract for choosing a cloud folder, exposing path and account.
 */
package app.cloud.sync2;

import com.ixrovel.android.explorer.model.SdcardType;

public interface CloudFolderListener {
    String getFolderPath();

    String getAccountName();

    void onCloudFolderSelected(String path, SdcardType type);
}
