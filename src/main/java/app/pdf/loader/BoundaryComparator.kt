/*
 * Orders link boundaries by their start field, smallest first.
 */
package app.pdf.loader

class BoundaryComparator() : Comparator<LinkBoundary> {
    override fun compare(o1: LinkBoundary, o2: LinkBoundary): Int {
        return o1.start.compareTo(o2.start)
    }
}
