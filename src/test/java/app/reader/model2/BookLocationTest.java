package app.reader.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored reading position read back when a book reopens: which spine item, at which CFI. */
@RunWith(RobolectricTestRunner.class)
public class BookLocationTest {

    @Test
    public void aStoredPositionGivesTheSpineItemAndTheCfiToReopenAt() {
        // as the reading page reports it
        BookLocation page = new BookLocation("{\"idref\":\"ch2\",\"contentCFI\":\"/4/2/1:0\",\"percent\":3}", false);
        assertTrue(page.isValid());
        assertEquals("ch2", page.idref);
        assertEquals("/4/2/1:0", page.contentCFI);
        assertEquals(3.0, page.percent, 0);

        // the older form keeps its CFI under "cfi", and an element id when there is no CFI
        BookLocation older = new BookLocation("{\"version\":2,\"cfi\":\"/6/4\",\"idref\":\"ch1\",\"elementCfi\":\"\"}", false);
        assertEquals("ch1", older.idref);
        assertEquals("/6/4", older.contentCFI);
        BookLocation anchor = new BookLocation("{\"idref\":\"home\",\"elementId\":\"toc\"}", false);
        assertEquals("", anchor.contentCFI);
        assertEquals("toc", anchor.elementId);

        // a PDF page, a position without spine item, nothing stored or garbage: no place to reopen at
        assertFalse(new BookLocation("{\"page\": 4, \"position\": 0, \"format\": \"pdf\", version: 1}", false).isValid());
        assertFalse(new BookLocation("{\"contentCFI\":\"/4/2\"}", false).isValid());
        assertFalse(new BookLocation((String) null, false).isValid());
        assertFalse(new BookLocation("not a location", false).isValid());
    }
}
