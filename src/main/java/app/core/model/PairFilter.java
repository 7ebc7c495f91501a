/*
 * Predicate over a pair of values, which may be of different types.
 */
package app.core.model;

public interface PairFilter<T, U> {
    boolean apply(T e1, U e2);
}
