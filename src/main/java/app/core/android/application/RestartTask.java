package app.core.android.application;

import android.content.Intent;
import android.util.Log;

import com.ixrovel.android.library.BookariApplication;

/**
 * After a database that cannot be opened: starts the app again from its launcher screen in a new
 * task and ends the current process, so every component reopens the database.
 */
public final class RestartTask implements Runnable {
    public final BookariApplication application;

    public RestartTask(BookariApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        BookariApplication application = this.application;
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent == null) {
            Log.w("RestartTask", "No launcher activity to restart");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
