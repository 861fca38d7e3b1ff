/*
 * Tests Recipe.fromMap on maps that Jackson builds from JSON nested as SMZ_Products_Commerce,
 * features[0], SMZFeatures. Entries named Web_Product_Header and Web_Product_Body supply the
 * header and body feature trees, and other entries are skipped. An entry without a name stops
 * parsing but keeps what came before it.
 */
package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.raldeza.ecatalog.model.Feature;
import de.raldeza.ecatalog.model.Recipe;

import java.util.Map;

import org.junit.Test;

public class RecipeParserTest {

    /**
     * Wraps the given entries in the full nesting, so each test writes only the SMZFeatures array.
     */
    private static Recipe parse(String smzFeatures) throws Exception {
        return Recipe.fromMap(new ObjectMapper().readValue(
                "{\"SMZ_Products_Commerce\":{\"features\":[{\"SMZFeatures\":[" + smzFeatures + "]}]}}", Map.class));
    }

    @Test
    public void headerAndBodyKeepTheirNestedChildFeatures() throws Exception {
        // The "Other" entry's child must not show up anywhere. The body holds a leaf and a group,
        // and the group nests Dimensions, which holds WIDTH.
        Recipe recipe = parse("{\"featureName\":\"Web_Product_Header\",\"childFeatures\":[{\"featureName\":\"NAME\"}]},"
                + "{\"featureName\":\"Other\",\"childFeatures\":[{\"featureName\":\"IGNORED\"}]},"
                + "{\"featureName\":\"Web_Product_Body\",\"childFeatures\":[{\"featureName\":\"FEATURES_RTF\"},"
                + "{\"featureName\":\"TechDaten\",\"groupTitle\":\"Technik\",\"childFeatures\":["
                + "{\"featureName\":\"Dimensions\",\"childFeatures\":[{\"featureName\":\"WIDTH\"}]}]}]}");

        assertEquals(1, recipe.getHeaderFeatures().size());
        assertEquals("NAME", recipe.getHeaderFeatures().get(0).getName());
        assertEquals(2, recipe.getBodyFeatures().size());
        // A leaf without childFeatures yields null sub-features, not an empty list.
        assertNull(recipe.getBodyFeatures().get(0).getSubFeatures());
        Feature group = recipe.getBodyFeatures().get(1);
        // groupTitle becomes the display name in place of featureName.
        assertEquals("Technik", group.getDisplayName());
        assertEquals("WIDTH", group.getSubFeatures().get(0).getSubFeatures().get(0).getName());
    }

    @Test
    public void aBrokenEntryKeepsWhatWasSetBeforeIt() throws Exception {
        Recipe recipe = parse("{\"featureName\":\"Web_Product_Header\",\"childFeatures\":[{\"featureName\":\"NAME\"}]},"
                + "{\"childFeatures\":[]},"
                + "{\"featureName\":\"Web_Product_Body\",\"childFeatures\":[{\"featureName\":\"FEATURES_RTF\"}]}");

        assertEquals("NAME", recipe.getHeaderFeatures().get(0).getName());
        // The body entry after the broken one is never read, so the body list stays empty while
        // the earlier header survives.
        assertTrue(recipe.getBodyFeatures().isEmpty());
        // An empty map gives empty lists rather than null, but a null map gives no recipe at all.
        assertTrue(Recipe.fromMap(new ObjectMapper().readValue("{}", Map.class)).getHeaderFeatures().isEmpty());
        assertNull(Recipe.fromMap(null));
    }
}
