/*
 * Wraps a string resource id for the message shown when a cloud book cannot be opened; NONE
 * carries 0, the default held by the open task.
 */
package app.reader.opentask;

import app.util.text.StringHelpers;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CloudError {

    public static final CloudError NONE = new CloudError(0);

    public static final CloudError NOT_YET_UPLOADED = new CloudError(R.string.book_download_failed_not_yet_uploaded);

    public static final CloudError CANCEL = new CloudError(R.string.cancel_label);

    public final int messageId;

    public CloudError(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilder("CloudError{messageId=").append(messageId).append(", drmErrorType=").append((Object) null).append('}').toString();
    }


}
