/*
 * Supplies a value of type T on each call to get.
 */
package app.core.model;

public interface ValueSupplier<T> {
    T get();
}
