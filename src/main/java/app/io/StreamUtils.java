package app.io;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers over commons-io.
 */
public final class StreamUtils {
    /**
     * What InputStream.read returns at the end of the stream.
     */
    public static final int END_OF_STREAM = IOUtils.EOF;

    private StreamUtils() {
    }

    /**
     * Copies everything from input to output and returns the number of bytes copied.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        return IOUtils.copyLarge(input, output);
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream gives null.
     */
    public static String readFully(InputStream input) throws IOException {
        return input == null ? null : IOUtils.toString(input, StandardCharsets.UTF_8);
    }
}
