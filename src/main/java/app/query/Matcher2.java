/*
 * Decides whether a table, given by its name, is accepted.
 */
package app.query;

public interface Matcher2 {
    boolean accepts(String tableName);
}
