package app.reader.epub.pagination

import app.reader.epub.highlight.BookFileStore

internal class JsBridge(private val jsLoader: p.c.a.a.a.a.d_2.a) {
    private var jsHandler: BookFileStore? = null

    fun callFunction(callbackId: Int?, vararg args: Any?) {
        // With no callback id, nothing is run, and the skip is logged.
        if (callbackId == null) {
            q.a.a.d.k("callJS not triggered because callbackId is null when calling function xpub.callFunction")
            return
        }

        // callFunction(3, "a", 2) builds xpub.callFunction(3, "a", 2) once arguments are appended.
        val script = buildString {
            append("xpub.callFunction")
            append("(")
            append(callbackId)
            args.takeIf { p.a.a.c.a.a(it) }?.forEach {
                append(", ")
                when (it) {
                    is CharSequence -> {
                        // Text is wrapped in double quotes unchanged; other values use toString.
                        append("\"")
                        append(it)
                        append("\"")

                    }
                    else -> append(it)
                }
            }
            append(")")
        }
        loadJs(script)
    }

    fun loadJs(script: CharSequence) {
        q.a.a.d.a("loadJS: $script")

        i.b.a.a.c.b_2.a().b(ScriptRunTask(this, script))
    }

}
