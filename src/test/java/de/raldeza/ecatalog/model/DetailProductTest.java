/*
 * Builds one DetailProduct from a JSON map and checks feature lookup by enum and by name, and text
 * matching. The map holds an unnamed entry, a null entry, a value with a unit and two entries
 * named NOTE. JUnit makes a fresh test instance per method, so each test parses the product again.
 */
package de.raldeza.ecatalog.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class DetailProductTest {
    private final DetailProduct product;

    public DetailProductTest() throws Exception {
        // Of the two NOTE entries, the first has no title and the second has one.
        product = new DetailProduct(new ObjectMapper().readValue("{\"asimOid\":\"p7\",\"features\":["
                + "{\"title\":\"Remark\",\"contentPlain\":\"unnamed\"},"
                + "{\"name\":\"NAME\",\"title\":\"Name\",\"contentPlain\":\"Wall lamp\"},"
                + "{\"name\":\"article_no_comp\",\"title\":\"Article number\",\"contentPlain\":\"WL-7\"},"
                + "null,"
                + "{\"name\":\"VOLTAGE\",\"title\":\"Voltage\",\"contentPlain\":\"230\",\"unitToken\":\"V\"},"
                + "{\"name\":\"NOTE\",\"contentPlain\":\"untitled\"},"
                + "{\"name\":\"NOTE\",\"title\":\"Note\",\"contentPlain\":\"second\"}]}", Map.class));
    }

    @Test
    public void featuresAreFoundByEnumAndByNameWithTheirUnit() {
        assertEquals("p7", product.getId());
        assertEquals("Wall lamp", product.getTitle());
        assertEquals("WL-7", product.getNumber());
        // The ID feature comes from asimOid, and its title is that key itself.
        assertEquals("asimOid", product.getFeature(DetailProduct.Feature.ID).getTitle());
        assertEquals("Article number", product.getFeature(DetailProduct.Feature.ARTICLE_NO).getTitle());
        assertNull(product.getFeature(DetailProduct.Feature.APPROVAL));

        TitledFeature voltage = product.getFeature("VOLTAGE");
        assertEquals("Voltage", voltage.getTitle());
        // Content and unitToken are joined with one space: "230" and "V" give "230 V".
        assertEquals("230 V", voltage.getFeature());
        // Because of the duplicate, untitled NOTE, lookup by that name yields null instead of
        // either entry.
        assertNull(product.getFeature("NOTE"));
        assertNull(product.getFeature("MISSING"));
    }

    @Test
    public void matchesIgnoresCaseAndKeepsToTheAllowedFeatures() {
        // Matching ignores case and includes the unit text, so "230 v" hits "230 V".
        assertTrue(product.matches("230 v", null));
        assertTrue(product.matches("WALL", null));
        assertTrue(product.matches("second", null));
        // The titled NOTE's content matches above, but the untitled one's does not.
        assertFalse(product.matches("untitled", null));
        // A set of allowed names limits matching to those features, while null allows them all.
        assertFalse(product.matches("wall", Collections.singleton("VOLTAGE")));
        assertTrue(product.matches("wall", Collections.singleton("NAME")));
    }
}
