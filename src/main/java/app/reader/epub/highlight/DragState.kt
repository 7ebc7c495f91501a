package app.reader.epub.highlight

import app.reader.render.TouchInfo

/**
 * A drag starts active and uncommitted.
 */
class DragState(handleHeight: Int, startTouchInfo: TouchInfo) {
    val startTouchInfo: TouchInfo
    var active: Boolean = true
    var committed: Boolean = false

    init {
        this.startTouchInfo = startTouchInfo
    }
}
