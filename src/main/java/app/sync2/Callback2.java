package app.sync2;

/**
 * A simple callback interface.
 */
public interface Callback2<T> {
  /** Called with the result of the operation. */
  void onResult(T result);
}
