/*
 * Decides whether an annotation matches a search term by trying its title, then its page number,
 * then each tag name, stopping at the first match.
 */
package app.reader.search3;

import app.core.model.PairFilter;
import app.io.zip.StringUtils;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;

public class AnnotationSearchFilter implements PairFilter<Annotation, String> {

	@Override
	public boolean apply(Annotation a, String searchTerm) {
		boolean matches = StringUtils.matches(a.title, searchTerm);
		
		if (matches == false) {
			// The page number is truncated to an int before matching, so page 12.7 is tested as
			// "12".
			matches = StringUtils.matches("" + (int) a.pageNumber, searchTerm);
		}
		
		if (matches == false) {
			for (Metadata2 m : a.getMetadata(TypeMetadata.TAG)) {
				matches = StringUtils.matches(m.name, searchTerm);
				
				if (matches) {
					break;
				}
			}
		}
		
		return matches;
	}
}
