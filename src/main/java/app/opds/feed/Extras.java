package app.opds.feed;

import java.util.HashMap;

/**
 * Extra values of an entry that the model has no field for (element name to text).
 */
public class Extras extends HashMap<String, String> {
}
