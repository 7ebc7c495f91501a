package app.common.android.reader.tasks;

/**
 * A snapshot of the display preferences the open reader was built with (as a key), so a resumed
 * reader can tell whether they changed meanwhile and it must be rebuilt.
 */
public final class DisplayPreferencesState {
    public final String initialKey;
    public String currentKey;

    public DisplayPreferencesState(String initialKey) {
        this.initialKey = initialKey;
        this.currentKey = initialKey;
    }

    public void update(String key) {
        this.currentKey = key;
    }

    public boolean hasChanged() {
        return initialKey == null ? currentKey != null : !initialKey.equals(currentKey);
    }
}
