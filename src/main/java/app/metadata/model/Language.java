/*
 * A language metadata whose name is a locale code. setName builds a Locale from the code, and
 * getTitle shows that locale's display name with a capital first letter.
 */
package app.metadata.model;

import app.io.zip.StringUtils;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.Locale;

public class Language extends Metadata2 {
    public Locale locale;

    public Language(final String pName) {
        super(TypeMetadata.LANGUAGE);
        setName(pName);
    }

    @Override
    public void setName(final String pName) {
        super.setName(pName);
        if (StringUtils.contains(pName, "_")) {
            // For example, "fr_CA" gives Locale("fr", "CA"), and any parts after the second are
            // ignored.
            final String[] localeParts = StringUtils.split(pName, "_");
            locale = new Locale(localeParts[0], localeParts[1]);
        } else {
            locale = new Locale(pName);
        }
    }

    @Override
    public String getTitle() {
        return StringUtils.capitalize(locale.getDisplayName());
    }
}
