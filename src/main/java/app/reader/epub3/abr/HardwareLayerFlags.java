package app.reader.epub3.abr;

/**
 * Whether the EPUB reader may draw its page views in hardware layers at all (on by default; a
 * device or a debug setting may turn it off).
 */
public final class HardwareLayerFlags {
    public static volatile boolean enabled = true;

    private HardwareLayerFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
