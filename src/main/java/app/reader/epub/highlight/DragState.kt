/*
 * Holds the touch that started a handle drag, with flags that start active and uncommitted.
 */
package app.reader.epub.highlight

import app.reader.render.TouchInfo

class DragState(handleHeight: Int, startTouchInfo: TouchInfo) {
    @JvmField
    val startTouchInfo: TouchInfo
    @JvmField
    var active: Boolean = true
    @JvmField
    var committed: Boolean = false

    init {
        this.startTouchInfo = startTouchInfo
    }
}
