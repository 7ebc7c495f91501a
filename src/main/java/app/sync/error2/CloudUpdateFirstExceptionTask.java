/*
 * Handles a CloudUpdateFirstException raised during sync. It marks the sync store as synced and
 * may rewind the stored last update count to the USN carried by the exception, so that a later
 * pass reads changes from that point.
 */
package app.sync.error2;

import android.util.Log;

import app.sync.service.SyncManager;
import app.util.text.StringHelpers;

import com.ixrovel.cloud.exceptions.CloudUpdateFirstException;

public class CloudUpdateFirstExceptionTask extends ExceptionTask {

    public CloudUpdateFirstExceptionTask(SyncManager context) {
        super(context);
    }

    @Override
    public void execute() throws Exception {
        if (this.exception instanceof CloudUpdateFirstException) {
            CloudUpdateFirstException updateFirstException = (CloudUpdateFirstException) this.exception;
            // Set for every CloudUpdateFirstException, even when the USN check below leaves the
            // token untouched.
            this.syncStore.synced = true;
            // A value of -1 means no USN was supplied. UploadResultCallback uses -1 the same way
            // in its no-error result.
            if (updateFirstException.newCurrentUsn > -1) {
                // The count only moves back, never forward. For example, with a stored version of
                // 120, a new USN of 100 sets the last update count to 100, while a new USN of 130
                // changes nothing.
                if (updateFirstException.newCurrentUsn <= this.syncStore.getVersion(this.accountUuid)) {
                    Log.w("CloudUpdateFirstExceptionTask", StringHelpers.newBuilder("Will restart sync from ").append(updateFirstException.newCurrentUsn).toString());
                    this.settings.tokenDao.setLastUpdateCount(updateFirstException.newCurrentUsn);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "CloudUpdateFirstExceptionTask";
    }
}
