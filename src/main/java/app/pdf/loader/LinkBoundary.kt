package app.pdf.loader

import com.hw.cookie.ebookreader.model.LinkInfo

data class LinkBoundary(val start: Int, val end: Int, val linkInfo: LinkInfo) {
    /**
     * Valid only when both offsets are non-negative and start is strictly before end.
     */
    val valid = start > -1 && end > -1 && start < end
}
