/*
 * Receives the lifecycle callbacks of a ProcessRunner. Errors go to the Android error log together
 * with the failing state and the exception. The task callbacks build a description of the state
 * and its global progress, and at task end they add the elapsed time.
 */
package app.process;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import settings.AppSettings;

public class LoggingProcessLifecycleListener implements ProcessListener {
    /**
     * Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and "#0.00"
     * gives two decimals, so 37.5 prints as 37.50 and 0.5 as 0.50.
     */
    public final NumberFormat percentFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    @Override
    public void onProcessStarted(final int nbTasks) {
        // Throws NullPointerException if the settings singleton has not been created.
        Objects.requireNonNull(AppSettings.INSTANCE);
    }

    @Override
    public void onProcessEnded(final int nbTasks, final int nbTasksExecuted) {
        Objects.requireNonNull(AppSettings.INSTANCE);
    }

    @Override
    public void onTaskStarted(final ProcessState state) {
        String message = "onTaskStarted, state: " + state + ", globalProgress: " + percentFormat.format(state.getGlobalProgress());
        Objects.requireNonNull(AppSettings.INSTANCE);
    }

    @Override
    public void onProcessError(ProcessState processState, Exception e) {
        Log.e("LoggingProcessLifecycleListener", "onProcessError: " + processState, e);
    }

    @Override
    public void onTaskEnded(final ProcessState state) {
        StringBuilder message = new StringBuilder().append("onTaskEnded, state: ").append(state)
                                                   .append(", globalProgress: ").append(percentFormat.format(state.getGlobalProgress()))
                                                   .append(", duration: ");
        // Measured from the task's start timestamp, so the time covers init, execute and cleanup.
        long duration = System.currentTimeMillis() - state.startingTimestamp;
        StringBuilder durationDuration = new StringBuilder();
        // Each split happens only strictly above its threshold: 125500 ms gives "2mn 5s 500ms",
        // while exactly 60000 ms is not over a minute and gives "60s 0ms".
        if (duration > TimeUnit.MINUTES.toMillis(1)) {
            durationDuration.append(duration / 60000).append("mn ");
            duration = duration % 60000;
        }
        if (duration > 1000) {
            durationDuration.append(duration / 1000).append("s ");
            duration = duration % 1000;
        }
        durationDuration.append(duration).append("ms");
        message.append(durationDuration).toString();
        Objects.requireNonNull(AppSettings.INSTANCE);
    }
}
