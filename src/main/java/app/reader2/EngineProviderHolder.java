/*
 * Reader context that only holds the EbookEngineProvider that creates it, in its constructor, as
 * its context.
 */
package app.reader2;

import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

public final class EngineProviderHolder implements ReaderEngineProvider.ReaderContext {
    public final EbookEngineProvider provider;

    public EngineProviderHolder(EbookEngineProvider ebookEngineProvider) {
        this.provider = ebookEngineProvider;
    }
}
