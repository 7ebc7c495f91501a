/*
 * Builds an injection processor that registers a single XpubInjector when it is constructed.
 */
package app.reader.epub.pagination

import app.reader.epub.injectors.xpub.XpubInjector
import app.reader.epub3.abr.InjectionProcessor

class EpubLayoutDefaults(debugLogging: Boolean) : InjectionProcessor(debugLogging) {

    init {
        addInjector(XpubInjector())

    }
}
