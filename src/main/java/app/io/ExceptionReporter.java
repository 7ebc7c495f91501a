package app.io;

/** Keeps track of the ExceptionHandler to use when reporting an error. */
public final class ExceptionReporter {
  /**
   * Mutable global; replace it to redirect reports. By default, reports print to standard output.
   */
  public static ExceptionHandler handler = new PrintingExceptionHandler();

  public interface ExceptionHandler {
    void handle(Exception e);
  }
}
