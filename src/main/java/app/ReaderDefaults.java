package app;

/**
 * The reader's built-in settings of this edition. It holds no values of its own: the reader
 * preferences screen only requires it to be present.
 */
public final class ReaderDefaults {
}
