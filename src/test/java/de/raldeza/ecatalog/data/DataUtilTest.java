/*
 * Tests DataUtil on its own, navigating a feed map. `setFeed` takes the catalogue root. Categories
 * and products are then found by a path of Articles. `iterateOverAllArticles` reports products
 * only from leaf categories. `findFeature` reads a named feature or falls back to "0" and "n/a".
 * Feeds come either from the stub server file or from small JSON built with `node`.
 */
package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
    /**
     * Expected values are compared as Articles by equality, using the ids and titles of the stub
     * feed.
     */
    private static final Article LIGHTING = new Article("c1", "Lighting");
    private static final Article PANELS = new Article("c11", "LED panels");
    private static final Article INSTALLATION = new Article("c2", "Installation");

    private final DataUtil dataUtil = new DataUtil();

    private void useFeed(String json) throws Exception {
        dataUtil.setFeed(new ObjectMapper().readValue(json, Map.class));
    }

    private void useServersFeed() throws Exception {
        Map feed = new ObjectMapper().readValue(new File("stubs/catalogue/hw-catalogue/minify/data/shop_en.json"), Map.class);
        // The first entry of the file's children is handed over as the root.
        dataUtil.setFeed((Map) ((List) feed.get("children")).get(0));
    }

    @Test
    public void categoriesAndProductsAreFoundByTheirPath() throws Exception {
        useServersFeed();
        assertEquals(Arrays.asList(LIGHTING, INSTALLATION), dataUtil.getCategories());
        assertEquals(Arrays.asList(PANELS, new Article("c12", "Spotlights")), dataUtil.getCategories(LIGHTING));
        // Installation has no subcategories, and an unknown category gives an empty list, not
        // null.
        assertEquals(Collections.emptyList(), dataUtil.getCategories(INSTALLATION));
        assertEquals(Collections.emptyList(), dataUtil.getCategories(new Article("c9", "missing")));

        assertEquals(Arrays.asList(new Product("p100", "LED panel 600 warm white", "LP-600-30"),
                new Product("p101", "LED panel 600 neutral white", "LP-600-40")), dataUtil.getProducts(LIGHTING, PANELS));
        // Lighting itself holds no products, because they sit in its subcategories.
        assertEquals(Collections.emptyList(), dataUtil.getProducts(LIGHTING));

        // The last step has an empty title yet still finds p101, so the lookup goes by id here.
        DetailProduct product = dataUtil.getProduct(Arrays.asList(LIGHTING, PANELS, new Article("p101", "")));
        assertEquals("LED panel 600 neutral white", product.getTitle());
        // p300 exists in the feed, but not under LED panels, so the lookup gives null; an empty
        // path also gives null.
        assertNull(dataUtil.getProduct(Arrays.asList(LIGHTING, PANELS, new Article("p300", ""))));
        assertNull(dataUtil.getProduct(Collections.<Article>emptyList()));
    }

    @Test
    public void onlyLeafCategoriesReportProductsAndFalseStopsTheRestOfThatLeaf() throws Exception {
        // The tree is r → a (product "inner", child b with b1 and b2) and r → c (product c1).
        useFeed(node("r", "\"children\":["
                + node("a", "\"products\":[" + node("inner", "") + "],\"children\":["
                + node("b", "\"products\":[" + node("b1", "") + "," + node("b2", "") + "]") + "]") + ","
                + node("c", "\"products\":[" + node("c1", "") + "]") + "]"));
        final List<String> found = new ArrayList<>();
        dataUtil.iterateOverAllArticles(new DataUtil.OnProductFoundListener() {
            @Override
            public boolean onFoundArticle(DetailProduct article, List<Article> parents) {
                found.add(article.getId() + " in " + parents.size());
                return false;
            }
        });
        // "inner" is skipped because a has a child and so is not a leaf. b2 is skipped because
        // false was returned after b1. c1 still comes, since false ends only its own leaf. The
        // counts give the parents below the root: a and b for b1, and c for c1.
        assertEquals(Arrays.asList("b1 in 2", "c1 in 1"), found);
    }

    @Test
    public void allProductsHoldEachLeafsProductsOnce() throws Exception {
        useServersFeed();
        List<String> ids = new ArrayList<>();
        for (DetailProduct product : dataUtil.getAllProducts()) {
            ids.add(product.getId());
        }
        // Products appear once each, in depth-first order of their leaves.
        assertEquals(Arrays.asList("p100", "p101", "p200", "p300", "p301", "p302"), ids);
    }

    @Test
    public void findFeatureFallsBackToNotAvailable() throws Exception {
        Map named = new ObjectMapper().readValue(node("x", ""), Map.class);
        // The result pairs the entry's asimOid with the feature's contentPlain, so "x" gives
        // "Product x".
        assertEquals(new Article("x", "Product x"), DataUtil.findFeature(named, "NAME"));
        assertEquals(new Article("0", "n/a"), DataUtil.findFeature(named, "APPROVAL"));
        // An entry with no features list also falls back to ("0", "n/a").
        assertEquals(new Article("0", "n/a"), DataUtil.findFeature(new ObjectMapper().readValue("{\"asimOid\":1}", Map.class), "NAME"));
    }

    /** A catalogue entry with its NAME feature and the given further fields. */
    private static String node(String id, String fields) {
        // For example, node("x", "") gives
        // {"asimOid":"x","features":[{"name":"NAME","title":"Name","contentPlain":"Product x"}]},
        // and non-empty fields are added after a comma.
        return "{\"asimOid\":\"" + id + "\",\"features\":[{\"name\":\"NAME\",\"title\":\"Name\",\"contentPlain\":\"Product "
                + id + "\"}]" + (fields.isEmpty() ? "" : "," + fields) + "}";
    }
}
