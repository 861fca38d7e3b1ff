/*
 * Tests XMLParser's two entry points, first against the stub catalogue files read from the working
 * directory, then against inline XML. The inline cases cover absent, repeated, unknown and
 * misplaced elements. Each store element becomes one Store, compared by equals against the
 * expected values.
 */
package de.raldeza.ecatalog.data.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.raldeza.ecatalog.model.Payload;
import de.raldeza.ecatalog.model.Store;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {
    private final XMLParser parser = new XMLParser();

    @Test
    public void readsTheServersStoreListAndPayload() throws Exception {
        List<Store> stores = parser.parseStoreList(new FileInputStream("stubs/catalogue/root.xml"));
        // Store's constructor arguments follow the order of the child elements it reads.
        assertEquals(Arrays.asList(new Store("Shop Deutschland", "de", 1, 1, 11, "shop_de"),
                new Store("Shop International", "en", 2, 2, 12, "shop_en")), stores);

        Payload payload = parser.parsePayload(new FileInputStream("stubs/catalogue/home.xml"));
        assertEquals(new Payload("http://localhost:8765", "hw-catalogue/data"), payload);
    }

    @Test
    public void absentTagsKeepDefaultsRepeatedTagsOverwriteAndUnknownTagsAreSkipped() throws Exception {
        // name appears twice, and an unknown element with its own child sits between the two.
        List<Store> stores = parser.parseStoreList(stream("<root><storeList><store>"
                + "<name>First</name><extra><nested>x</nested></extra><name>Second</name><shopId>7</shopId>"
                + "</store></storeList></root>"));
        // The later name wins, the nested element is skipped whole, missing text fields stay null
        // and missing numbers stay 0.
        assertEquals(Arrays.asList(new Store("Second", null, 0, 0, 7, null)), stores);

        Payload payload = parser.parsePayload(stream("<payload><unknown/><path>p</path></payload>"));
        // The unknown empty element is passed over and the absent server field stays null.
        assertEquals(new Payload(null, "p"), payload);
    }

    @Test
    public void aDocumentWithAnotherRootElementIsRefused() throws Exception {
        try {
            // A store-list root must make parsePayload throw XmlPullParserException; the fail
            // message names the wrong outcome.
            parser.parsePayload(stream("<root><storeList/></root>"));
            fail("payload parsed from a store list");
        } catch (XmlPullParserException expected) {
        }
        try {
            parser.parseStoreList(stream("<payload><path>p</path></payload>"));
            fail("store list parsed from a payload");
        } catch (XmlPullParserException expected) {
        }
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
