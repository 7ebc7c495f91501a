package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An HttpEntity that gzip-decompresses data from its wrapped HttpEntity.
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {
    
    /**
     * Creates a new {@link GzipDecompressingEntity} which will decompress the
     * content from the given {@link org.apache.http.HttpEntity}.
     *
     * @param entity the entity whose content should be gzip-decompressed
     */
    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }
    
    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        // the wrapped entity's getContent() decides about repeatability
        final InputStream wrappedin = wrappedEntity.getContent();
        
        // Each call wraps fresh content. The GZIPInputStream constructor reads the gzip header, so
        // a body that is not gzip fails here with an IOException.
        return new GZIPInputStream(wrappedin);
    }
    
    /**
     * Returning the wrapped entity's length would report the compressed size.
     */
    @Override
    public long getContentLength() {
        // length of ungzipped content is not known in advance
        return -1;
    }
}
