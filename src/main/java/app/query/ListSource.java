/*
 * Supplies a list of objects, and may fail with a DataAccessException.
 */
package app.query;

import com.hw.cookie.jdbc.DataAccessException;

import java.util.List;

public interface ListSource {
    List<Object> load() throws DataAccessException;
}
