/*
 * Builds and parses JSON position strings for a spot on a PDF page, keeping the raw string so
 * toString returns exactly what was created or parsed. Positions come from an annotation's start,
 * from create with a page and character offset, or from parse, which reports bad input through
 * valid instead of throwing.
 */
package app.pdf.loader

import com.hw.cookie.ebookreader.model.Annotation
import org.json.JSONObject

/**
 * Parsed form of a locationCfi string in the format:
 * '{"page": 0, "position": 0, "format": "pdf", version: 1}'
 */
class PageLocation internal constructor(
    val version: Int,
    @JvmField val page: Int,
    val position: Int,
    val format: String,
    @JvmField val valid: Boolean,
    val locationString: String,
) {
    companion object {
        fun fromAnnotation(annotation: Annotation): PageLocation {
            val cfi = annotation.startPosition
            // An annotation without a start position falls back to offset 0 on the first page.
            return if (cfi != null) parse(cfi) else create(page = 0, position = 0)
        }

        fun create(
            page: Number,
            position: Int,
        ): PageLocation {
            var cfi =
                "{\"page\": ${page.toInt()}, \"position\": ${position}, \"format\": \"pdf\", version: 1}"
            return PageLocation(
                version = 1,
                page = page.toInt(),
                position = position,
                format = "pdf",
                valid = true,
                locationString = cfi
            )
        }

        fun parse(location: String): PageLocation {
            var version = 1
            var page = 0
            var position = 0
            var format: String = ""
            var valid = false

            try {
                val parsed = JSONObject(location)
                version = parsed.optInt("version", 1)
                // Page is the one required key; if it is missing the exception leaves page at 0
                // and valid false.
                page = parsed.getInt("page")
                position = parsed.optInt("position")
                format = parsed.optString("format", "pdf")
                // A missing format defaults to pdf and counts as valid; any other format is kept
                // but flagged invalid.
                valid = format == "pdf"
            } catch (e: Exception) {
                timber.log.Timber.d("Failed to parse location: $location => ${e.message}")
                valid = false
            }
            return PageLocation(version, page, position, format, valid, location)
        }
    }

    override fun toString(): String {
        return locationString
    }

}
