/*
 * Default exception handler that prints a throwable's full stack trace to standard output.
 */
package app.io;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class PrintingExceptionHandler implements ExceptionReporter.ExceptionHandler {

    @Override
    public void handle(Exception e) {
        System.out.println(getExceptionString(e));
    }

    private String getExceptionString(Exception e) {
        if (e != null) {
            Throwable currentThrowable = e;

            // Walking the whole cause chain lets an UnknownHostException at any depth suppress the
            // trace, so only an empty line is printed; a null exception prints an empty line too.
            while (currentThrowable != null) {
                if (currentThrowable instanceof UnknownHostException) {
                    return "";
                }
                currentThrowable = currentThrowable.getCause();
            }

            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }
}
