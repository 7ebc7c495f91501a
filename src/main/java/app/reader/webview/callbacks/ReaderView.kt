/*
 * Reader screen operations: show the web page or a named page, or finish.
 */
package app.reader.webview.callbacks

interface ReaderView {
    fun displayWebPage()
    fun finish()
    fun displayPage(pageName: String?)
}
