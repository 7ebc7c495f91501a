package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * The stream of one archive entry that owns its archive: closing the stream closes the ZipFile too.
 */
public class ZipBackedInputStream extends FilterInputStream {

    public final ZipFile zipFile;

    public ZipBackedInputStream(ZipFile zipFile, InputStream entryStream) {
        super(entryStream);
        this.zipFile = zipFile;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            zipFile.close();
        }
    }
}
