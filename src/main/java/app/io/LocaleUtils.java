/*
 * Builds two tables once at class load, one from three-letter language codes to Locale and one
 * from three-letter country codes to two-letter ones; parseLocale uses them to turn tags written
 * with either code length into a Locale.
 */
package app.io;

import app.io.zip.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class LocaleUtils {

    public final static Map<String, Locale> LOCALES_BY_ISO3;

    public final static Map<String, String> COUNTRIES_BY_ISO3;

    static {
        String[] isoLanguages = Locale.getISOLanguages();
        LOCALES_BY_ISO3 = new HashMap<String, Locale>(isoLanguages.length);
        for (String iso : isoLanguages) {
            Locale locale = new Locale(iso);
            // Languages without a three-letter code make getISO3Language throw and are left out of
            // the map.
            try {
                LOCALES_BY_ISO3.put(locale.getISO3Language(), locale);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        Locale[] locales = Locale.getAvailableLocales();
        COUNTRIES_BY_ISO3 = new HashMap<String, String>();
        for (Locale l : locales) {
            try {
                COUNTRIES_BY_ISO3.put(l.getISO3Country(), l.getCountry());
            } catch (MissingResourceException e) {
                e.getMessage();
            }
        }
    }

    /**
     * With parts ["fra","CA"] the table gives Locale fr and CA is kept, so fr_CA; ["eng","USA"]
     * maps USA to US, giving en_US; a two-letter or unknown language is used lower-cased as given.
     * A country of any other length is dropped. Null comes back when there is no first part.
     */
    public static Locale parseLocale(String arg) {
        String filtered = StringUtils.replace(arg, "-", "_");
        String[] array = StringUtils.split(filtered, "_");
        if (array != null && array.length > 0 && array[0] != null) {
            String language = StringUtils.substring(array[0], 0, 3);
            language = StringUtils.lowerCase(language);
            Locale container = LOCALES_BY_ISO3.get(language);
            String country = "";
            if (array.length > 1 && array[1] != null) {
                if (array[1].length() == 3) {
                    country = COUNTRIES_BY_ISO3.get(array[1]);
                } else if (array[1].length() == 2) {
                    country = array[1];
                }
            }
            if (container != null && StringUtils.length(language) != 2) {
                if (StringUtils.isEmpty(country)) {
                    return new Locale(container.getLanguage());
                }
                return new Locale(container.getLanguage(), country);
            } else {
                return new Locale(language, (StringUtils.isEmpty(country) ? "" : country));
            }
        }
        return null;
    }

}
