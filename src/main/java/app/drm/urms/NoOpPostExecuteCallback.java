/*
 * Shared post-execute callback that does nothing, for URMS tasks whose completion needs no
 * follow-up. Use INSTANCE rather than creating new ones.
 */
package app.drm.urms;

import com.seldero.urms.android.task.IPostExecuteCallback;
import com.seldero.urms.android.task.IUrmsTask;

public final class NoOpPostExecuteCallback implements IPostExecuteCallback {
    public static final NoOpPostExecuteCallback INSTANCE;

    static {
        INSTANCE = new NoOpPostExecuteCallback();
    }

    @Override
    public final void onPostExecute(IUrmsTask task) {
    }
}
