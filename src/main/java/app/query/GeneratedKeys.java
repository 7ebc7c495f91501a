package app.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the row ids that inserts generate.
 */
public class GeneratedKeys implements ListSource {

    public final List<Object> keys = new ArrayList<>();

    @Override
    public List<Object> load() {
        return keys;
    }

    /** The first generated key, or null when the insert generated none. */
    public Number getKey() {
        return keys.isEmpty() ? null : (Number) keys.get(0);
    }

    public Number getValue() {
        return getKey();
    }
}
