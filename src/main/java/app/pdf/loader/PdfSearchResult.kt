/*
 * A SearchResult that keeps its start and end as PageLocation objects and carries link boundaries;
 * the base class receives only their location strings.
 */
package app.pdf.loader

import com.hw.cookie.ebookreader.model.SearchResult
import com.hw.cookie.ebookreader.model.TextSectionType

class PdfSearchResult(
    text: String?,
    additionalPageCount: Int,
    val pdfiumStartLocation: PageLocation,
    val pdfiumEndLocation: PageLocation,
    textSectionType: TextSectionType?,
    sectionId: String?,
    val linkBoundaries: List<LinkBoundary>
) : SearchResult(
    text,
    additionalPageCount,
    pdfiumStartLocation.locationString,
    pdfiumEndLocation.locationString,
    textSectionType,
    sectionId
)
