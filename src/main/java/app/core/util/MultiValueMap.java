package app.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from one key to several values. Each key holds a list of values, created on first use.
 */
public class MultiValueMap<K, V> {

    protected final Map<K, Collection<V>> data;
    public final Map<K, Collection<V>> map;
    /** Keys whose values were asked for with get; the others are the leftovers. */
    private final Set<K> requested = new HashSet<>();

    public MultiValueMap() {
        this(new LinkedHashMap<K, Collection<V>>());
    }

    public MultiValueMap(Map<K, Collection<V>> data) {
        this.data = data;
        this.map = data;
    }

    public static <K, V> MultiValueMap<K, V> create() {
        return new MultiValueMap<>();
    }

    public static <K extends Enum<K>, V> MultiValueMap<K, V> create(Class<K> keyType) {
        return new MultiValueMap<>(new EnumMap<K, Collection<V>>(keyType));
    }

    public static <K, V> MultiValueMap<K, V> empty() {
        return new MultiValueMap<>(Collections.<K, Collection<V>>emptyMap());
    }

    protected Collection<V> newValues() {
        return new ArrayList<>();
    }

    /** The values stored for the key; an empty list is stored for a new key. */
    public Collection<V> valuesFor(K key) {
        Collection<V> values = data.get(key);
        if (values == null) {
            values = newValues();
            data.put(key, values);
        }
        return values;
    }

    public void addValue(K key, V value) {
        valuesFor(key).add(value);
    }

    /** Replaces the values of the key. */
    public void putValues(K key, Collection<V> values) {
        Collection<V> copy = newValues();
        copy.addAll(values);
        data.put(key, copy);
    }

    public void put(K key, V value) {
        addValue(key, value);
    }

    public void put(K key, Collection<? extends V> values) {
        putAll(key, values);
    }

    public void add(K key, V value) {
        addValue(key, value);
    }

    public void putAll(K key, Collection<? extends V> values) {
        if (values == null) {
            return;
        }
        for (V value : values) {
            addValue(key, value);
        }
    }

    public void set(K key, Collection<V> values) {
        putValues(key, values);
    }

    /** Replaces a value equal to the given one, or adds it. */
    public void update(K key, V value) {
        Collection<V> values = valuesFor(key);
        values.remove(value);
        values.add(value);
    }

    /** The values of the key, never null; the key counts as requested. */
    public Collection<V> get(K key) {
        requested.add(key);
        if (data.containsKey(key)) {
            return data.get(key);
        }
        return data == Collections.<K, Collection<V>>emptyMap() ? Collections.<V>emptyList() : valuesFor(key);
    }

    /** A copy of the values of the key (callers unlink while they iterate), empty when the key has none. */
    public Collection<V> find(K key) {
        Collection<V> values = data.get(key);
        return values != null ? new ArrayList<>(values) : new ArrayList<V>();
    }

    public boolean containsKey(K key) {
        return data.containsKey(key);
    }

    public void remove(K key, V value) {
        Collection<V> values = data.get(key);
        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                data.remove(key);
            }
        }
    }

    public Collection<V> removeAll(K key) {
        return data.remove(key);
    }

    public Set<K> keySet() {
        return data.keySet();
    }

    public Set<K> keys() {
        return data.keySet();
    }

    public Set<K> getKeys() {
        return data.keySet();
    }

    /** All values of all keys, in key order. */
    public Collection<V> values() {
        ArrayList<V> all = new ArrayList<>();
        for (Collection<V> values : data.values()) {
            all.addAll(values);
        }
        return all;
    }

    public Collection<V> allValues() {
        return values();
    }

    /** The values of the keys that no get call asked for. */
    public Collection<V> leftovers() {
        ArrayList<V> all = new ArrayList<>();
        for (Map.Entry<K, Collection<V>> entry : data.entrySet()) {
            if (!requested.contains(entry.getKey())) {
                all.addAll(entry.getValue());
            }
        }
        return all;
    }

    public boolean isEmpty() {
        for (Collection<V> values : data.values()) {
            if (!values.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The number of keys. */
    public int size() {
        return data.size();
    }

    public void clear() {
        data.clear();
        requested.clear();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
