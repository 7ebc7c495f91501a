/*
 * Declares an empty public class with no fields or methods.
 */
package app.billing.db;

public class AppDatabase {
}
