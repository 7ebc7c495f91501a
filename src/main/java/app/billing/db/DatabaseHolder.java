/*
 * Holds one in-app DAO, set at construction, for callers to read.
 */
package app.billing.db;

public class DatabaseHolder {

    public final InAppDao dao;

    public DatabaseHolder(InAppDao dao) {
        this.dao = dao;
    }
}
