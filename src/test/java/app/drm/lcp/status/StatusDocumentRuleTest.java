/*
 * Checks that StatusDocumentParser turns a status server's JSON into a StatusDocument holding its
 * status, update times, links, potential rights end, checksum and events, and that it returns null
 * for a document without its "updated" dates. LcpActivations, read with Gson, is then checked on
 * its device limit and on finding a device by id.
 */
package app.drm.lcp.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A loan's status document and its activations, as the status server sends them. */
@RunWith(RobolectricTestRunner.class)
public class StatusDocumentRuleTest {

    @Test
    public void statusDocumentsAndActivationsAreRead() {
        StatusDocumentParser parser = new StatusDocumentParser();
        // The JSON has two links, one templated and one typed, so findLink is tried on both and on
        // a rel that is absent.
        StatusDocument doc = parser.parse("{\"id\":\"loan-7\",\"status\":\"active\",\"message\":\"On loan\","
                + "\"updated\":{\"license\":\"2026-12-01T10:00:00Z\",\"status\":\"2026-12-02T10:00:00Z\"},"
                + "\"links\":[{\"rel\":\"register\",\"href\":\"http://h/register{?id,name}\",\"templated\":true},"
                + "{\"rel\":\"renew\",\"href\":\"http://h/renew\",\"type\":\"application/vnd.readium.license.status.v1.0+json\"}],"
                + "\"potential_rights\":{\"end\":\"2027-01-01T00:00:00Z\"},\"bookari:publication_checksum\":\"abc\","
                + "\"events\":[{\"id\":\"e1\",\"type\":\"register\",\"name\":\"Tablet\",\"timestamp\":\"2026-12-02T10:00:00Z\"}]}");
        assertTrue(doc.isActive());
        assertEquals("2026-12-01T10:00:00Z", doc.updatedLicense);
        assertEquals("2026-12-02T10:00:00Z", doc.updatedStatus);
        // The JSON boolean is compared with the string "true", so the link keeps the templated
        // flag as text.
        assertEquals("true", doc.findLink("register").templated);
        assertEquals("http://h/renew", doc.findLink("renew").href);
        assertNull(doc.findLink("return"));
        assertEquals("2027-01-01T00:00:00Z", doc.potentialRightsEnd);
        assertEquals("abc", doc.publicationChecksum);
        // The events array holds a single register event, so the list has exactly one entry.
        assertEquals(1, doc.events.size());
        // a returned loan is not active; a document without its dates is refused
        assertFalse(parser.parse("{\"id\":\"l\",\"status\":\"returned\",\"message\":\"\",\"updated\":{\"license\":\"a\",\"status\":\"b\"},\"links\":[]}").isActive());
        // This has the same shape as a valid document but no "updated" object, and parse gives
        // null instead of a document without dates.
        assertNull(parser.parse("{\"id\":\"l\",\"status\":\"active\",\"message\":\"\",\"links\":[]}"));

        LcpActivations two = new Gson().fromJson("{\"allowedDevices\":2,\"devices\":[{\"id\":\"a\",\"name\":\"Phone\"},{\"id\":\"b\"}]}", LcpActivations.class);
        // Two devices against an allowed count of two: the limit counts as reached when the two
        // are equal.
        assertTrue(two.hasReachDeviceLimit());
        // Device "b" has no name but is still found, so the lookup goes by id alone.
        assertTrue(two.isDeviceRegistered("b"));
        assertFalse(two.isDeviceRegistered("c"));
        // One device against three allowed stays under the limit.
        assertFalse(new Gson().fromJson("{\"allowedDevices\":3,\"devices\":[{\"id\":\"a\"}]}", LcpActivations.class).hasReachDeviceLimit());
    }
}
