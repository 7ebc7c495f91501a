package app.reader.epub.highlight;

import app.reader.epub3.abr.InjectionProcessor;
import app.reader.injectors.EpubRsoInjector;
import app.reader.injectors.FontPreloadInjector;
import app.reader.injectors.ReadingSystemScriptInjector;
import app.reader.injectors.StylePreloadInjector;
import app.reader.injectors.TapHandlerInjector;

/**
 * The injections every content document gets when the book is read with the Readium reading
 * system: the epubReadingSystem object, the tap-handler marker, and preload links for the book's
 * fonts and style sheets.
 */
public class ReadiumInjectionProcessor extends InjectionProcessor {
    public ReadiumInjectionProcessor(boolean debugLogging) {
        super(debugLogging);
        addInjector(new ReadingSystemScriptInjector());
        addInjector(new EpubRsoInjector());
        addInjector(new TapHandlerInjector());
        addInjector(new FontPreloadInjector());
        addInjector(new StylePreloadInjector());
    }
}
