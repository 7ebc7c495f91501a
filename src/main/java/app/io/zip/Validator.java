/*
 * Declares one check that reports whether a value of type T is acceptable.
 */
package app.io.zip;

public interface Validator<T> {

    boolean isValid(T t);
}
