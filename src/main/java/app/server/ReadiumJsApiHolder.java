/*
 * Built from a ReaderJsApi, but the constructor keeps no reference and the class has no members.
 */
package app.server;

import app.reader.epub.highlight.ReaderJsApi;

public class ReadiumJsApiHolder {
    public ReadiumJsApiHolder(ReaderJsApi readiumJSApi) {
    }
}
