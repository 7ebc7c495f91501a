package org.readium.sdk.android.util;

// Stand-in for the Readium SDK's ResourceInputStream: a resource of the package, readable in
// sequence (readX) or by byte range (getRangeBytesX). Here the resource is held in memory.

import java.io.ByteArrayInputStream;

public class ResourceInputStream extends ByteArrayInputStream {
    private final byte[] data;

    public ResourceInputStream(byte[] data) {
        super(data);
        this.data = data;
    }

    /** Reads up to length bytes into sink from the current position; returns the count read. */
    public synchronized long readX(long length, byte[] sink) {
        int n = read(sink, 0, (int) Math.min(length, sink.length));
        return n < 0 ? 0 : n;
    }

    /** Copies up to length bytes starting at from into sink; returns the count copied. */
    public synchronized long getRangeBytesX(long from, long length, byte[] sink) {
        if (from >= data.length) {
            return 0;
        }
        int n = (int) Math.min(Math.min(length, sink.length), data.length - from);
        System.arraycopy(data, (int) from, sink, 0, n);
        return n;
    }
}
