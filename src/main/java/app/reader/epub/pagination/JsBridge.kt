package app.reader.epub.pagination

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import timber.log.Timber

import app.reader.epub.highlight.BookFileStore

class JsBridge(@JvmField val jsLoader: JsLoader) {

    /** Runs a javascript: URL in the web view the bridge talks to. */
    fun interface JsLoader {
        fun loadUrl(url: String)
    }

    private var jsHandler: BookFileStore? = null

    fun callFunction(callbackId: Int?, vararg args: Any?) {
        // With no callback id, nothing is run, and the skip is logged.
        if (callbackId == null) {
            Timber.w("callJS not triggered because callbackId is null when calling function xpub.callFunction")
            return
        }

        // callFunction(3, "a", 2) builds xpub.callFunction(3, "a", 2) once arguments are appended.
        val script = buildString {
            append("xpub.callFunction")
            append("(")
            append(callbackId)
            args.takeIf { org.apache.commons.lang3.ArrayUtils.isNotEmpty(it) }?.forEach {
                append(", ")
                when (it) {
                    is CharSequence -> {
                        // Text is written as a quoted, escaped string literal; other values use toString.
                        append(org.json.JSONObject.quote(it.toString()))

                    }
                    else -> append(it)
                }
            }
            append(")")
        }
        loadJs(script)
    }

    /** The book whose local storage (saved xpub state) the page gets. */
    fun setBookInfos(bookInfos: com.hw.cookie.ebookreader.model.BookInfos, storedFileService: app.synchro.files.StoredFileManager) {
        jsHandler = BookFileStore(bookInfos, storedFileService)
    }

    /** Fills the page's window.localStorage with the book's saved local storage (a JSON object). */
    fun injectLocalStorage() {
        val storage = jsHandler?.readLocalStorage() ?: return
        loadJs("var s = $storage; for (var k in s) { window.localStorage.setItem(k, s[k]); }")
    }

    /** Opens the URL in the web view. */
    fun gotoLocation(url: String) {
        loadJs("window.location.href = " + org.json.JSONObject.quote(url) + ";")
    }

    fun loadJs(script: CharSequence) {
        Timber.d("loadJS: $script")

        AndroidSchedulers.mainThread().scheduleDirect(ScriptRunTask(this, script))
    }

}
