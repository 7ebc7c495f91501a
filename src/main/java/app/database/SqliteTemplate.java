/*
 * Runs SQL through an SQLiteOpenHelper. Reads pass string parameters to rawQuery and turn each row
 * into an object with a RowMapper over a ColumnCursor. Writes compile a statement, bind typed
 * parameters, run executeInsert, and are retried up to three times. runInTransaction wraps a job
 * in one transaction; nested calls share it through the inTransaction and transactionFailed
 * fields. Exceptions from running statements are caught and sent to handleException, which logs
 * and reports them, and callers get fallback results (null, 0, -1, or a partial list) instead.
 */
package app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.StatFs;

import app.eula.AppUtils;
import app.log.Logger;
import app.query.DatabaseTemplate;
import app.query.Executable;
import app.query.Filter2;
import app.query.ListSource;
import app.query.RowMapper;
import app.reader3.ReaderController;
import app.util.text.StringHelpers;

import com.hw.cookie.jdbc.DataAccessException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqliteTemplate implements Filter2, DatabaseTemplate, ReaderController.Marker {

    public final SQLiteOpenHelper helper;
    /**
     * True while runInTransaction is running a job. Every entry point is synchronized, so only the
     * thread running that job can see it set, in a nested call.
     */
    public boolean inTransaction;
    /**
     * Set when a nested job throws. The outer transaction then skips setTransactionSuccessful, so
     * its changes are rolled back.
     */
    public boolean transactionFailed;

    public SqliteTemplate(final SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Key holder that collects no generated keys.
     */
    public static class NoKeyHolder implements ListSource {

        @Override
        public List<Object> load() throws DataAccessException {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    @Override
    public synchronized boolean accepts(final String sql) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.error(e);
            handleException(e, sql);
        }
        return true;
    }

    /**
     * Binds arguments to 1-based positions. clearBindings runs first so that a reused statement
     * keeps no values from an earlier call. Date is checked before Number and is stored as epoch
     * milliseconds. Double and Float are checked before the general Number case, so 2.5f binds as
     * 2.5, while an Integer, Long or other Number binds through longValue.
     */
    public final void bindParams(final SQLiteStatement st, final String sql, final Object[] args) {
        st.clearBindings();
        if (args != null && args.length > 0) {
            int index = 1;
            for (Object arg : args) {
                if (arg == null) {
                    st.bindNull(index);
                } else if (arg instanceof byte[]) {
                    st.bindBlob(index, (byte[]) arg);
                } else if (arg instanceof Date) {
                    st.bindLong(index, ((Date) arg).getTime());
                } else if (arg instanceof Double || arg instanceof Float) {
                    st.bindDouble(index, ((Number) arg).doubleValue());
                } else if (arg instanceof Number) {
                    st.bindLong(index, ((Number) arg).longValue());
                } else if (arg instanceof String) {
                    st.bindString(index, (String) arg);
                } else if (arg instanceof Boolean) {
                    st.bindLong(index, ((Boolean) arg) ? 1 : 0);
                } else if (arg instanceof Enum) {
                    st.bindString(index, ((Enum) arg).name());
                } else {
                    Logger.warn("*** WARNING !!!: PARAM(" + arg + ") OF TYPE: " + arg.getClass() + ", sql: " + sql);
                    st.bindString(index, arg.toString());
                }
                index++;
            }
        }
    }

    /**
     * Produces the String[] that rawQuery needs, formatted by formatParam. A null param becomes
     * the text "null", not SQL NULL.
     */
    public final String[] convertParams(final Object[] params) {
        String[] bindValues = new String[params.length];
        int i = 0;
        for (Object param : params) {
            bindValues[i++] = formatParam(param);
        }
        return bindValues;
    }

    public synchronized int update(final String tableName, final String updateQuery, Object... params) {
        return updateInternal(updateQuery, new NoKeyHolder(), params);
    }

    public final synchronized void endTransactionIfActive(SQLiteDatabase db) {
        try {
            // A transaction is ended only on the thread that holds the database lock; a failure
            // while ending it is logged, not thrown.
            if (db.inTransaction() && db.isDbLockedByCurrentThread()) {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            Logger.error(e, "Failed to close transaction: " + e.getMessage());
        }
    }

    public synchronized void runInTransaction(final Executable job) {
        // Nested call: the job runs inside the outer transaction. If it fails, the whole outer
        // transaction is marked as failed instead of committing part of it.
        if (inTransaction) {
            try {
                job.execute();
            } catch (Exception e) {
                Logger.error(e);
                transactionFailed = true;
            }
            return;
        }
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLException e) {
            handleException(e, "getWritableDatabase");
            return;
        }
        // Rejects a read-only database before starting a transaction, so the job does not run at
        // all.
        if (db.isReadOnly()) {
            Exception e = new Exception("Database is read only!");
            handleException(e, null);
            Logger.error(e, "Database is read only!");
            AppUtils.Helpers.reportThrowable(e);
            return;
        }
        inTransaction = true;
        try {
            db.beginTransaction();
            // Reset after the transaction begins, so a failure left over from an earlier run
            // cannot block this commit.
            transactionFailed = false;
            job.execute();
            if (!transactionFailed) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.warn("exception: " + e.getMessage(), e);
            handleException(e, null);
        } finally {
            // Ends the transaction even when the job threw. Without setTransactionSuccessful,
            // ending it rolls the changes back.
            endTransactionIfActive(db);
            inTransaction = false;
        }
    }

    public synchronized <T> T executeWithResult(final ReaderController.ComputeTask<T> job) {
        // Cleared first so that a value left from an earlier run is not returned. If the job never
        // runs or never sets a result, the caller gets null.
        job.result = null;
        runInTransaction(job);
        return job.result;
    }

    /**
     * @return 1 when a row was inserted, 0 when nothing was inserted or no key holder was given, -1 on failure
     */
    public final synchronized int executeUpdateAttempt(final int attempt, final int maxAttempt, final String sql, final ListSource generatedKeyHolder, Object... params) {
        SQLiteStatement st = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Statements are logged only when the code runs on the main thread.
            if ("main".equals(Thread.currentThread().getName())) {
                Logger.debug("executeUpdate[" + Thread.currentThread().getName() + "]: " + sql);
            }
            st = db.compileStatement(sql);
            bindParams(st, sql, params);
            long inserted = st.executeInsert();
            // Returns 0 if executeInsert reports -1 or no key holder was given. Otherwise it
            // returns 1, and for a real key holder the new row id is appended to the list that
            // load() returns.
            if (inserted == -1 || generatedKeyHolder == null) {
                return 0;
            }
            if (!(generatedKeyHolder instanceof NoKeyHolder)) {
                generatedKeyHolder.load().add(inserted);
            }
            return 1;
        } catch (Exception e) {
            // A failed attempt returns -1, which makes updateInternal try again; the exception is
            // reported only on the final attempt.
            if (attempt == maxAttempt) {
                handleException(e, sql, params);
            }
        } finally {
            // Closed in every outcome, including a successful return from inside the try.
            if (st != null) {
                st.close();
            }
        }
        return -1;
    }

    /**
     * @return writable instance of database
     */
    public final SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public synchronized int updateWithKey(final String tableName, final String updateQuery, final ListSource generatedKeyHolder, final Object... params) {
        return updateInternal(updateQuery, generatedKeyHolder, params);
    }

    public synchronized int updateRows(final String tableName, final String updateQuery, Object... params) {
        return updateInternal(updateQuery, new NoKeyHolder(), params);
    }

    /**
     * Uses the same encodings as bindParams for Date, Boolean and Enum, so values written by
     * updates compare equal in queries, for example true becomes "1".
     */
    public final String formatParam(final Object o) {
        if (o == null) {
            return "null";
        } else if (o instanceof Date) {
            return Long.toString(((Date) o).getTime());
        } else if (o instanceof Boolean) {
            return ((Boolean) o) ? "1" : "0";
        } else if (o instanceof Enum) {
            return ((Enum) o).name();
        } else {
            return o.toString();
        }
    }

    /**
     * Logs and reports the exception; for SQLiteFullException adds database and storage size details.
     */
    public final void handleException(Exception ex, String sql, Object... params) {
        String logMessage = "";
        // A full database also records its file size, maximum size and path, plus the available
        // and total bytes of the filesystem that holds the file, as reported by StatFs.
        if (ex instanceof SQLiteFullException) {
            StringBuilder sb = new StringBuilder();
            SQLiteDatabase db = helper.getReadableDatabase();
            String file = db.getPath();
            long fileSize = new File(file).length();
            long maximumSize = db.getMaximumSize();
            StatFs statFs = new StatFs(file);
            String freeSpace = "" + statFs.getAvailableBytes();
            String totalSpace = "" + statFs.getTotalBytes();
            sb.append("db file size:").append(fileSize).append(", db maximumSize: ")
                    .append(maximumSize).append(", location: ").append(file);
            StringHelpers.appendFourStringsVoid(sb, ", available space on filesystem (in bytes): ", freeSpace, ", (total space: ", totalSpace);
            logMessage = StringHelpers.newBuilderTwoStrings(logMessage, " - ").append(sb.append(")").toString()).toString();
        }
        if (sql != null) {
            logMessage = StringHelpers.concat4(logMessage, " - query = (", sql, ")");
        }
        // With no varargs given, params is an empty array, not null, so the separator is still
        // appended with an empty parameter list.
        if (params != null) {
            logMessage = StringHelpers.newBuilderTwoStrings(logMessage, " -  ").append(joinParams(params)).toString();
        }
        // Wrapped so that the log and the report carry both the built message and the original
        // exception as its cause.
        DataAccessException detail = new DataAccessException(logMessage, ex);
        Logger.error(detail, logMessage);
        AppUtils.Helpers.reportThrowable(detail);
    }

    /**
     * Maps all rows of the query into a new list.
     */
    public <T> List<T> queryList(final String query, final RowMapper<T> rowMapper) {
        return queryForList(query, rowMapper);
    }

    /**
     * Maps all rows of the query into the given list.
     */
    public synchronized <T> List<T> queryListAppend(final String query, final RowMapper<T> rowMapper, final List<T> results) {
        queryAppend(query, rowMapper, results);
        return results;
    }

    public synchronized <T> List<T> queryAppend(final String query, final RowMapper<T> rowMapper, final List<T> results, Object... params) {
        SQLiteDatabase db;
        try {
            // If the database cannot be opened, the caller's list is returned unchanged.
            db = helper.getReadableDatabase();
        } catch (SQLiteException e) {
            handleException(e, "getReadableDatabase");
            return results;
        }
        Cursor c = null;
        System.currentTimeMillis();
        try {
            if ("main".equals(Thread.currentThread().getName())) {
                Logger.debug("query[" + Thread.currentThread().getName() + "]: " + query);
            }
            c = db.rawQuery(query, convertParams(params));
            // Built once per query, so the column-name map is computed once and shared by all
            // rows.
            ColumnCursor wrapped = new ColumnCursor(c);
            if (c.moveToFirst()) {
                do {
                    T row = rowMapper.map(wrapped);
                    // Rows the mapper returns as null are skipped. If an exception occurs partway
                    // through, rows already added stay in the list.
                    if (row != null) {
                        results.add(row);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            handleException(e, query, params);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        System.currentTimeMillis();
        return results;
    }

    public synchronized <T> List<T> queryForList(final String query, final RowMapper<T> rowMapper, Object... params) {
        // Returns a new list on every call; on failure that list may be empty or hold only the
        // rows mapped before the error.
        return queryAppend(query, rowMapper, new ArrayList<T>(), params);
    }

    /**
     * @return the single integer result, or 0 when there is none
     */
    public synchronized Integer queryForInteger(final String query, Object... params) {
        Integer result = queryForObject2(query, new SingleColumnRowMapper<Integer>(
                Integer.class), params);
        // A null result, from no rows or from a failed query, becomes 0.
        if (result == null) {
            return 0;
        }
        return result;
    }

    /**
     * Maps the first row of the query, or returns null when there is none.
     */
    public synchronized <T> T queryForObject2(final String query, final RowMapper<T> rowMapper, Object... params) {
        SQLiteDatabase db = helper.getReadableDatabase();
        System.currentTimeMillis();
        Cursor c = null;
        T result = null;
        try {
            if ("main".equals(Thread.currentThread().getName())) {
                Logger.debug("queryForObject[" + Thread.currentThread().getName() + "]: " + query);
            }
            c = db.rawQuery(query, convertParams(params));
            // Extra rows only trigger a warning; only the first row is mapped.
            if (c.getCount() > 1) {
                Logger.warn("TOO MANY RESULTS (" + c.getCount() + ") for queryForObject(" + query + " with " + joinParams(params) + ")");
            }
            ColumnCursor wrapped = new ColumnCursor(c);
            if (c.moveToFirst()) {
                result = rowMapper.map(wrapped);
            }
        } catch (Exception e) {
            handleException(e, query, params);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        System.currentTimeMillis();
        return result;
    }

    public synchronized int executeUpdate(final String tableName, final String sql, final Object... params) {
        return updateInternal(sql, new NoKeyHolder(), params);
    }

    public final String joinParams(Object... params) {
        StringBuilder ret = new StringBuilder();
        for (Object o : params) {
            if (ret.length() > 0) {
                ret.append(", ");
            }
            ret.append(formatParam(o));
        }
        return ret.toString();
    }

    /**
     * Runs the update, repeating failed attempts; only the last failure is reported.
     */
    public final synchronized int updateInternal(final String updateQuery, final ListSource generatedKeyHolder, Object... params) {
        // The currentTimeMillis results are discarded and do not affect the result.
        System.currentTimeMillis();
        int result = -1;
        int attempt = 0;
        int maxAttempt = 2;
        // attempt runs 0, 1, 2, so there are at most three tries, and the loop stops at the first
        // result other than -1. For example, if tries 0 and 1 throw and try 2 succeeds, the result
        // is 1 and nothing is reported.
        while (result == -1 && attempt <= maxAttempt) {
            result = executeUpdateAttempt(attempt, maxAttempt, updateQuery, generatedKeyHolder, params);
            attempt++;
        }
        System.currentTimeMillis();
        return result;
    }

    public synchronized int executeDelete(final String tableName, final String sql, final Object... params) {
        // Deletes go through the same compile, executeInsert and retry path as updates.
        return executeUpdate(tableName, sql, params);
    }

    public synchronized int delete(final String tableName, final String sql, final Object... params) {
        return executeUpdate(tableName, sql, params);
    }

    public <T> List<T> query(final String query, final RowMapper<T> rowMapper, Object... params) {
        return queryForList(query, rowMapper, params);
    }

    public <T> List<T> queryAll(final String query, final RowMapper<T> rowMapper, Object... params) {
        return queryForList(query, rowMapper, params);
    }

    public <T> List<T> queryInto(final String query, final RowMapper<T> rowMapper, final List<T> results, Object... params) {
        return queryAppend(query, rowMapper, results, params);
    }

    public <T> T queryForObject(final String query, final RowMapper<T> rowMapper, Object... params) {
        return queryForObject2(query, rowMapper, params);
    }

    public Number queryNumber(final String query, Object... params) {
        return queryForInteger(query, params);
    }

    public void execute(final Executable job) {
        runInTransaction(job);
    }

    public synchronized int insert(final String tableName, final String sql, final ListSource generatedKeyHolder, final Object... params) {
        // With a list-backed key holder, a successful insert returns 1 and appends the new row id
        // to that list.
        return updateWithKey(tableName, sql, generatedKeyHolder, params);
    }
}
