/*
 * Receives startup outcomes. Failures are logged and a too-recent database is ignored. Success
 * runs RunDelayedTasks on the main thread, directly when already there and otherwise by posting
 * it.
 */
package app.documents.tasks

import android.os.Handler
import android.os.Looper
import com.ixrovel.android.library.BookariApplication

class MainThreadRunner(private val application: BookariApplication) : StartupController.StartupListener {

    /**
     * Bound to the looper of the thread that constructs this runner, so posts reach the main
     * thread only if the runner is created there.
     */
    private val handler = Handler()
    @JvmField
    val delayedTasks = ArrayList<Runnable>()

    override fun onDatabaseTooRecent(currentVersion: Int, requiredVersion: Int) {

    }

    override fun onFailure(e: Throwable) {
        timber.log.Timber.e(e)
    }

    override fun onSuccess() {
        val runnable = RunDelayedTasks(this)
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    companion object {

    }
}
