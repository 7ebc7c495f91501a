package app.reader.core.ui.recommend;

import java.text.Collator;
import java.util.Comparator;

/**
 * Order of the contacts in the share list: by name as the user's language sorts it (case and
 * accents ignored at first), names missing at the end.
 */
public enum RecommendSortOrder implements Comparator<String> {
    INSTANCE;

    @Override
    public int compare(String name1, String name2) {
        if (name1 == null) {
            return name2 == null ? 0 : 1;
        }
        if (name2 == null) {
            return -1;
        }
        return Collator.getInstance().compare(name1, name2);
    }
}
