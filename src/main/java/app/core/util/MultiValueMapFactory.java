package app.core.util;

/**
 * Makes empty {@link MultiValueMap}s whose keys keep their insertion order and whose values are lists.
 */
public final class MultiValueMapFactory {

    private MultiValueMapFactory() {
    }

    public static <K, V> MultiValueMap<K, V> create() {
        return new MultiValueMap<>();
    }

    public static <K, V> MultiValueMap<K, V> createWithList() {
        return new MultiValueMap<>();
    }

    public static <K, V> MultiValueMap<K, V> newInstance() {
        return new MultiValueMap<>();
    }
}
