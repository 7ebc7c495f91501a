/*
 * Orders Labeled items by name, ignoring case, with nulls placed first.
 */
package app.core.model;

import java.util.Comparator;

public class NameComparator implements Comparator {
    
    @Override
    public int compare(Object o1, Object o2) {
        Labeled e1 = (Labeled)o1;
        Labeled e2 = (Labeled)o2;
        
        // Two nulls compare as 0, and a null sorts before a non-null; for example, (null, x)
        // returns -1 and (x, null) returns 1.
        return e1 == null && e2 == null ? 0 : e1 != null && e2 != null
            ? e1.getName().compareToIgnoreCase(e2.getName()) : e1 != null ? 1 : -1;
    }
}
