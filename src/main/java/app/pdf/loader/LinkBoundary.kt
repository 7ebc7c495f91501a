/*
 * Ties a link to a character range, valid only when 0 <= start < end.
 */
package app.pdf.loader

import com.hw.cookie.ebookreader.model.LinkInfo

data class LinkBoundary(@JvmField val start: Int, @JvmField val end: Int, @JvmField val linkInfo: LinkInfo) {
    @JvmField val valid = start > -1 && end > -1 && start < end
}
