package app.query;

import java.util.List;

/**
 * The SQL operations the daos run on their database: queries mapped row by row, updates and
 * transactions. Values always go in as bind parameters.
 */
public interface DatabaseTemplate {

    <T> List<T> queryForList(String query, RowMapper<T> rowMapper, Object... params);

    <T> List<T> query(String query, RowMapper<T> rowMapper, Object... params);

    <T> T queryForObject2(String query, RowMapper<T> rowMapper, Object... params);

    Integer queryForInteger(String query, Object... params);

    int executeUpdate(String tableName, String sql, Object... params);

    int executeDelete(String tableName, String sql, Object... params);

    int updateWithKey(String tableName, String updateQuery, ListSource generatedKeyHolder, Object... params);

    int updateRows(String tableName, String updateQuery, Object... params);

    void runInTransaction(Executable job);
}
