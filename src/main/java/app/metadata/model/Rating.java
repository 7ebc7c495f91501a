/*
 * A rating metadata with an integer value. Instances are shared per value through the static
 * byValue cache, which forValue and Metadata2.create both fill.
 */
package app.metadata.model;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.HashMap;
import java.util.Map;

public class Rating extends Metadata2 {
    public final static Map<Integer, Rating> byValue = new HashMap<Integer, Rating>();

    public final Integer value;

    public Rating(TypeMetadata type, final Integer value, final String pName) {
        super(type);
        setName(pName);
        this.value = value;
    }

    public static Rating forValue(final Integer value) {
        Rating result = byValue.get(value);
        if (result == null) {
            result = new Rating(TypeMetadata.RATING, value, value.toString());
            byValue.put(value, result);
        }
        return result;
    }

    @Override
    public int compareTo(final Metadata2 another) {
        if (another instanceof Rating) {
            Rating rating = (Rating) another;
            // Ratings sort by number, not by title, so 2 comes before 10 even though "10" sorts
            // before "2" as text.
            return value.compareTo(rating.value);
        }
        return super.compareTo(another);
    }
}
