/*
 * Base class for dictionaries: it holds the stored row fields plus locale data, and subclasses
 * supply lookup and availability. Natural ordering groups dictionaries by their type's order and
 * then by display name. Equality and hashing use the same seven fields. The static table converts
 * three-letter source language codes to two-letter ones for getLocale.
 */
package app.dictionary.model;

import app.core.model.Entity;
import app.util.text.StringHelpers;

import com.hw.cookie.dictionary.model.DictionaryType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Dictionary extends Entity implements Comparable {
    public static final Map<String, String> abbreviations = new HashMap<String, String>();

    public Locale getLocale() {
        // Computed lazily from localeFrom; for example, FRE becomes new Locale("FR"). An unlisted
        // code keeps locale null, so it is looked up again on the next call.
        if (locale == null) {
            final String l = abbreviations.get(localeFrom);
            if (l != null) {
                locale = new Locale(l);
            }
        }
        return locale;
    }

    public abstract WordDefinition lookup(String word);

    public abstract boolean isAvailable();

    public WordDefinition search(String word, Locale l) {
        // The locale argument is ignored here; a subclass can override this method to use it.
        return lookup(word);
    }

    public String getDisplayName() {
        return getName();
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for an argument that is not a Dictionary.
        Dictionary d = (Dictionary) o;
        // Dictionaries of different types compare by the difference of their type.order values,
        // whatever their names are.
        return (type == d.type) ? getDisplayName().compareTo(d.getDisplayName())
                : type.order - d.type.order;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Requires an exact class match, so instances of two different subclasses are never equal,
        // even with identical fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        final Dictionary other = (Dictionary) o;
        if (this.type != other.type) {
            return false;
        }
        if ((this.name == null) ? (other.name != null)
                : !this.name.equals(other.name)) {
            return false;
        }
        // The reference check covers the case where both ids are null; otherwise the Integer
        // values are compared with equals.
        if (this.id != other.id && (this.id == null || !this.id.equals(other.id))) {
            return false;
        }
        if (this.locale != other.locale && (this.locale == null || !this.locale.equals(other.locale))) {
            return false;
        }
        if (this.fallbackLocale != other.fallbackLocale && (this.fallbackLocale == null || !this.fallbackLocale.equals(other.fallbackLocale))) {
            return false;
        }
        if ((this.localeFrom == null) ? (other.localeFrom != null)
                : !this.localeFrom.equals(other.localeFrom)) {
            return false;
        }
        if ((this.localeTo == null) ? (other.localeTo != null)
                : !this.localeTo.equals(other.localeTo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal dictionaries hash alike; filePath
        // and editable are left out of both.
        int hash = 3;
        hash = 31 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 31 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 31 * hash + (this.id != null ? this.id.hashCode() : 0);
        hash = 31 * hash + (this.locale != null ? this.locale.hashCode() : 0);
        hash = 31 * hash + (this.fallbackLocale != null ? this.fallbackLocale.hashCode() : 0);
        hash = 31 * hash + (this.localeFrom != null ? this.localeFrom.hashCode() : 0);
        hash = 31 * hash + (this.localeTo != null ? this.localeTo.hashCode() : 0);
        hash = 31 * hash;
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringHelpers.newBuilder("Dictionary{dictionaryType=");
        sb.append(type);
        sb.append(", name='");
        StringHelpers.appendStringCharString(sb, name, '\'', ", id=");
        return StringHelpers.appendStringChars(sb.append(id).append(", filePath='"), filePath, '\'', '}');
    }
    public DictionaryType type;
    public String name;
    public Integer id;
    public Locale locale;
    public Locale fallbackLocale;
    public String localeFrom;
    public String localeTo;
    public String filePath;
    /**
     * A new dictionary defaults to editable; the mapper overwrites this value from the row.
     */
    public Boolean editable = Boolean.TRUE;

    static {
        abbreviations.put("ENG", "EN"); //iso 639-2 -> iso 639-1 code conversion
        abbreviations.put("FRE", "FR");
        abbreviations.put("SPA", "ES");
        abbreviations.put("POL", "PL");
        abbreviations.put("GER", "DE");
    }

    public String getName() {
        // For example, with name null, localeFrom ENG and localeTo FRE, the result is ENG_FRE.
        return name != null ? name : localeFrom + '_' + localeTo;
    }
}
