package app.cache.store;

import app.database.SqliteTemplate;
import app.query.DatabaseTemplate;
import app.query.Executable;

/**
 * Base for daos whose template must be a SqliteTemplate, since every call here casts to it.
 */
public abstract class SyncDaoBase {
    public final DatabaseTemplate template;
    /** The same template, under the name the services read it by. */
    public final DatabaseTemplate database;

    public SyncDaoBase(DatabaseTemplate template) {
        this.template = template;
        this.database = template;
    }

    /**
     * Runs the whole job inside one transaction.
     */
    public void submit(Executable job) {
        ((SqliteTemplate) this.template).runInTransaction(job);
    }
}
