/*
 * Parses a JSON reading position into EPUB fields (spine idref, content CFI, element id and
 * percent) that do not change after construction. Parse failures are caught and, if asked, logged,
 * and they leave empty defaults in place. isValid tells callers whether the result can be used.
 */
package app.reader.model2;

import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.Annotation;

import org.json.JSONObject;

/**
 * Location specific for EPub
 */
public class BookLocation {
	public final String elementId;
	public final String format;
	public final String contentCFI;
	public final String idref;
	public final double percent;

	/**
	 * Every field starts empty and is assigned once after parsing. Malformed JSON or a missing
	 * required key is caught, so the constructor never throws on bad input and the fields keep
	 * what was parsed before the failure.
	 */
	public BookLocation( String location, boolean includeErrorMessage ) {
		String elementId = "";
		String idref = "";
		double percent = 0;
		String contentCRI = "";
		String format = "";

		if( location != null ) {
			try {
				JSONObject json = new JSONObject( location );
				// no format means epub
				format = json.optString( "format", "epub" );
				// Any other format leaves idref empty, so isValid returns false for it.
				if( StringUtils.isEqual( format, "epub" ) ) {
					// getString throws when idref is missing. The catch then keeps format as
					// "epub" but idref empty, so the location is invalid.
					idref = json.getString( "idref" );
					// falls back to the "cfi" key when "contentCFI" is empty
					contentCRI = StringUtils.defaultIfEmpty( json.optString( "contentCFI" ), StringUtils.defaultIfEmpty( json.optString( "contentCFI" ), json.optString( "cfi" ) ) );
					elementId = json.optString( "elementId" );
					percent = json.optDouble( "percent", 0 );
					json.optInt( "version", 1 );
				}
			}
			catch( Exception e ) {
				if( includeErrorMessage ) {
					timber.log.Timber.e( "Location: " + location + ", " + e.getMessage(), new Object[0] );
				}
			}
		}
		this.elementId = elementId;
		this.idref = idref;
		this.percent = percent;
		this.contentCFI = contentCRI;
		this.format = format;
	}

	public BookLocation( Annotation annotation ) {
		// A null annotation passes a null location, which skips parsing and leaves format empty,
		// so isValid is false.
		this( annotation == null ? null : annotation.startPosition, true );
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder( "Location{" );
		sb.append( "idref='" ).append( idref ).append( '\'' );
		sb.append( ", contentCFI='" ).append( contentCFI ).append( '\'' );
		sb.append( ", elementId='" ).append( elementId ).append( '\'' );
		sb.append( '}' );
		return sb.toString();
	}

	/**
	 * Needs both the "epub" format and a non-blank idref. Null input, a non-epub format and a
	 * failed parse all give false.
	 */
	public boolean isValid() {
		return StringUtils.isEqual( format, "epub" ) && StringUtils.isNotBlank( idref );
	}
}
