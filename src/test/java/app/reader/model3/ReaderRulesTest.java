/*
 * Checks two model rules. PRectangle's natural order sorts boxes by line, then left to right, or
 * right to left when rtl is set. FileMetadata2 is written to the JSON text in its data field and
 * read back, with defaults filled in for absent fields.
 */
package app.reader.model3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hw.jpaper.util.PRectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The reader's rules on its models: text boxes sort in reading order (lines top to bottom, boxes
 * on a line in the script's direction), and a file's metadata survives its JSON form.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Test
    public void boxesSortByLineThenInTheScriptsDirection() {
        // The same four boxes are sorted once for each direction, and only the order within the
        // first line flips.
        for (boolean rtl : new boolean[] {false, true}) {
            // Three boxes share y 10 and so one line. nextLine at y 40 sorts after all of them
            // even though its x of 0 is the smallest.
            PRectangle right = box(200, 10, rtl), left = box(20, 10, rtl), middle = box(110, 10, rtl), nextLine = box(0, 40, rtl);
            List<PRectangle> boxes = new ArrayList<>(Arrays.asList(nextLine, right, left, middle));
            Collections.sort(boxes);
            List<PRectangle> expected = rtl ? Arrays.asList(right, middle, left, nextLine) : Arrays.asList(left, middle, right, nextLine);
            assertEquals("rtl=" + rtl, expected, boxes);
        }
        // Same x and y with a different size compares as equal, so width and height play no part
        // in the order.
        assertEquals(0, box(20, 10, false).compareTo(new PRectangle(20, 10, 5, 5)));
    }

    @Test
    public void metadataReadsBackFromItsJson() {
        FileMetadata2 written = new FileMetadata2("Le chinois", new ArrayList<>(Arrays.asList("A. Auteur", "B. Autrice")), "Éditeur", 212);
        FileMetadata2 read = new FileMetadata2(written.data);
        assertEquals("Le chinois", read.title);
        assertEquals(Arrays.asList("A. Auteur", "B. Autrice"), read.authors);
        assertEquals("Éditeur", read.publisher);
        assertEquals(212, read.pageCount);
        assertEquals(written, read);

        // Absent fields give an empty author list, a null publisher and a page count of zero.
        FileMetadata2 partial = new FileMetadata2("{\"title\":\"Sans auteur\"}");
        assertEquals("Sans auteur", partial.title);
        assertEquals(0, partial.authors.size());
        assertNull(partial.publisher);
        assertEquals(0, partial.pageCount);
    }

    /**
     * Every box is 50 by 20, so only its position and direction differ.
     */
    private static PRectangle box(int x, int y, boolean rtl) {
        PRectangle box = new PRectangle(x, y, 50, 20);
        box.rtl = rtl;
        return box;
    }
}
