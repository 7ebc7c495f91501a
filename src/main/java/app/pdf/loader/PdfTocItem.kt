/*
 * A table-of-contents node for a PDF that points at a zero-based page index. Each item adds itself
 * to its parent's child list when constructed, so parents must be created before their children.
 * Depth and root status come from walking the parent chain. Equality and hashing use only the
 * title and page index.
 */
package app.pdf.loader

import app.core.tree.TreeNode
import app.io.zip.StringUtils
import app.reader.model3.TocEntry
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class PdfTocItem internal constructor(
    title: String, val pageIndex: Long, private val parent: PdfTocItem?
) : TocEntry {
    private val children: MutableList<TocEntry> = ArrayList()
    private val title: String = StringUtils.trim(title)
    private var expanded = false
    /**
     * Builds a location string for the page at position 0, wraps it in a PageLocation and returns
     * that object's location string; the Long index is narrowed with toInt.
     */
    override fun getLocation(): String {
        val pageNumber = pageIndex.toInt()
        val locationString =
            """{"page": $pageNumber, "position": 0, "format": "pdf", version: 1}"""
        return PageLocation(1, pageNumber, 0, "pdf", true, locationString).locationString
    }

    override fun getChildCount(): Int {
        return children.size
    }

    override fun getChildren(): List<TocEntry> {
        return children
    }

    override fun getParent(): TreeNode<*>? {
        return parent
    }

    override fun getTitle(): String {
        return title
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Counts ancestors: a root gives 0 and a child of a root gives 1.
     */
    override fun getDepth(): Int {
        var depth = 0

        var treeNode: TreeNode<*>? = parent
        while (treeNode != null) {
            depth++
            treeNode = treeNode.parent
        }

        return depth
    }

    /**
     * One-based: page index 4 gives 5.0.
     */
    override fun getPageNumber(): Double {
        return pageIndex.toDouble() + 1
    }

    override fun isRoot(): Boolean {
        return parent == null
    }

    override fun hasPageNumber(): Boolean {
        return true
    }

    override fun hasLocation(): Boolean {
        return StringUtils.isValidLocation(getLocation())
    }

    /**
     * Returns 0 for every page number.
     */
    override fun compareToPageNumber(pageNumber: Int): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Subclasses never compare equal, since the runtime classes must match.
        if (other == null || PdfTocItem::class.java != other.javaClass) {
            return false
        }
        val tocItem = other as PdfTocItem

        val equalBuilder = EqualsBuilder()
        equalBuilder.append(this.title, tocItem.title)
        equalBuilder.append(pageIndex, tocItem.pageIndex)

        return equalBuilder.isEquals
    }

    override fun hashCode(): Int {
        val hashCodeBuilder = HashCodeBuilder(17, 37)
        hashCodeBuilder.append(title)
        hashCodeBuilder.append(pageIndex)

        return hashCodeBuilder.toHashCode()
    }

    override fun toString(): String {
        return StringBuilder("PdfiumTocItem(pageIndex=").append(pageIndex)
            .append(", childCount=").append(children.size).append(", title='").append(title)
            .append("', expanded=").append(expanded).append(")").toString()
    }

    /**
     * Runs after the fields are set and registers this item with its parent.
     */
    init {
        parent?.children?.add(this)
    }

}
