/*
 * Wraps a ResourceInputStream so it can be read in two modes. In range mode, each read fetches
 * bytes at the absolute offset rangeStart + position through getRangeBytesX. Otherwise reads go
 * through readX in sequence. Every call on the resource holds the shared lock object passed in, so
 * any streams built with the same lock take turns on it.
 */
package app.server;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import org.readium.sdk.android.util.ResourceInputStream;

public class RangeAwareInputStream extends InputStream {

    public final Object lock;
    public boolean isRange;
    public boolean open = true;
    public long position = 0;
    public long rangeStart = 0;
    public final ResourceInputStream resource;

    public RangeAwareInputStream(ResourceInputStream inputStream, boolean isRangeRequest, Object lock) {
        isRange = isRangeRequest;
        resource = inputStream;
        this.lock = lock;
    }

    @Override
    public int available() throws IOException {
        synchronized (lock) {
            int available = resource.available();

            // Subtracts what this stream has already read, floored at zero. For example, 100
            // available with position 30 reports 70.
            long rangeAvailable = available - position;
            if (rangeAvailable < 0) {
                rangeAvailable = 0;
            }

            return (int) rangeAvailable;
        }
    }

    @Override
    public void close() throws IOException {
        // Cleared before taking the lock, so reads after close return -1 without touching the
        // resource.
        open = false;
        synchronized (lock) {
            resource.close();
        }
    }

    @Override
    public int read() throws IOException {
        if (!open) {
            return -1;
        } else {
            byte[] bytes = new byte[1];
            if (read(bytes) == 1) {
                return bytes[0] & 0xFF;
            } else {
                return -1;
            }
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // In range mode, going back only means zeroing both offsets, so the next read starts again
        // at offset 0.
        if (isRange) {
            rangeStart = 0;
            position = 0;
        } else {
            synchronized (lock) {
                resource.reset();
            }
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (isRange) {
            // In range mode, skipping only moves the window start and reports the requested count
            // as skipped. In the other mode a zero count returns 0 without calling the resource.
            rangeStart += byteCount;
        } else {
            if (byteCount != 0) {
                synchronized (lock) {
                    return resource.skip(byteCount);
                }
            }
        }
        return byteCount;
    }

    @Override
    public int read(@NonNull byte[] sink, int offset, int byteCount) throws IOException {
        // The resource calls fill sink from index 0 and take no offset, so any other offset is
        // refused.
        if (offset != 0) {
            throw new IOException("Offset parameter can only be zero");
        }

        if (byteCount == 0) {
            return -1;
        }

        if (!open) {
            return -1;
        }

        int bytesRead = 0;
        synchronized (lock) {
            if (isRange) {
                // For example, with rangeStart 500 and position 200, a read of 100 asks for bytes
                // from offset 700.
                bytesRead = (int) resource.getRangeBytesX(rangeStart + position, byteCount, sink);
            } else {
                bytesRead = (int) resource.readX(byteCount, sink);
            }
        }

        position += bytesRead;

        // A read that returns zero bytes is reported as end of stream.
        return bytesRead == 0 ? -1 : bytesRead;
    }

}
