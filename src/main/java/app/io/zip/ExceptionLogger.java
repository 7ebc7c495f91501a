/*
 * Passes each exception it receives on to the app's throwable reporting helper.
 */
package app.io.zip;

import app.eula.AppUtils;
import app.io.ExceptionReporter;

public class ExceptionLogger implements ExceptionReporter.ExceptionHandler {

    @Override
    public void handle(final Exception e) {
        AppUtils.Helpers.reportThrowable(e);
    }
}
