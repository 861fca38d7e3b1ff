/*
 * Tests how DataManager stores the catalogue feed in the app's files directory. `saveFeed` copies
 * a stream into feed.json and reports progress against a given size. `loadFeed` reads the file
 * back and, when the feed has smz, splits a recipe off into recipe.json and writes the catalogue
 * root back to feed.json. The tests cover that split, reloading after `resetFeed`, which feed a
 * later load uses, a broken-off download that leaves the previous feed in place, and a feed
 * without smz. Every test saves its own feed first because the manager is a shared singleton.
 */
package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.raldeza.ecatalog.AppTestSupport;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.Feature;
import de.raldeza.ecatalog.model.Recipe;
import de.raldeza.ecatalog.util.OnProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataManagerFeedTest extends AppTestSupport {
    private final DataManager dataManager = DataManager.getInstance();
    /**
     * feed.json and recipe.json are written here, so the tests read them straight from disk.
     */
    private final File files = ((Context) RuntimeEnvironment.getApplication()).getFilesDir();

    @Test
    public void aFeedWithSmzIsSplitIntoRecipeAndCatalogueRootWhichIsWrittenBack() throws Exception {
        // A null listener means no progress is reported for this save.
        dataManager.saveFeed(new FileInputStream("stubs/catalogue/hw-catalogue/minify/data/shop_en.json"), 0, null);

        Map feed = dataManager.loadFeed();
        assertEquals("c0", feed.get("asimOid"));
        // After loading, feed.json holds exactly the map that was returned, which shows the root
        // was written back.
        Map written = new ObjectMapper().readValue(new File(files, "feed.json"), Map.class);
        assertEquals(feed, written);

        Recipe recipe = dataManager.loadRecipe();
        assertEquals(Arrays.asList("NAME", "article_no_comp"), names(recipe.getHeaderFeatures()));
        assertEquals(Arrays.asList("WEB_LONGTEXT_comp", "FEATURES_RTF", "ACCESSORIES_RTF", "DELIVERY_SCOPE_RTF",
                "TechDaten"), names(recipe.getBodyFeatures()));

        // Loading again after the reset gives the same map, since the file now holds the split-off
        // root.
        dataManager.resetFeed();
        assertEquals(feed, dataManager.loadFeed());
    }

    @Test
    public void allProductsComeFromTheFeedLoadedLast() throws Exception {
        dataManager.saveFeed(new FileInputStream("stubs/catalogue/hw-catalogue/minify/data/shop_en.json"), 0, null);
        dataManager.loadFeed();
        final List<String> found = new ArrayList<>();
        dataManager.iterateOverAllProducts(new DataUtil.OnProductFoundListener() {
            @Override
            public boolean onFoundArticle(DetailProduct article, List<Article> parents) {
                // `ArrayList.add` always returns true, so the walk is never cut short and every
                // product is collected.
                return found.add(article.getId());
            }
        });
        // Six matches the six product ids found by DataUtilTest in the same stub feed.
        assertEquals(6, found.size());

        dataManager.saveFeed(new FileInputStream("stubs/catalogue/hw-catalogue/minify/data/shop_de.json"), 0, null);
        // The reset comes before loading, so the products are read from the German file just
        // saved.
        dataManager.resetFeed();
        dataManager.loadFeed();
        assertEquals("LED-Panel 600 warmweiß", dataManager.getAllProducts().get(0).getTitle());
    }

    @Test
    public void aFeedDownloadThatBreaksOffIsThrownAndTheFeedBeforeItStays() throws Exception {
        dataManager.saveFeed(new FileInputStream("stubs/catalogue/hw-catalogue/minify/data/shop_en.json"), 0, null);
        try {
            // A stream that stops after the start of a JSON object makes the save throw an
            // IOException.
            dataManager.saveFeed(FileManagerTest.breakingOffAfter("{\"asimOid\":"), 0, null);
            fail();
        } catch (IOException expected) {
            // the caller is told
        }
        // The earlier English feed still loads, so the broken download did not replace it.
        assertEquals("c0", dataManager.loadFeed().get("asimOid"));
    }

    @Test
    public void aFeedWithoutSmzIsKeptAsItIs() throws Exception {
        // A root with children but no smz entry, so there is nothing to split off.
        String json = "{\"asimOid\":\"root\",\"children\":[{\"asimOid\":\"c\"}]}";
        dataManager.saveFeed(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), 0, null);

        assertEquals("root", dataManager.loadFeed().get("asimOid"));
        // Without smz no recipe file is written, and loading the recipe gives null.
        assertFalse(new File(files, "recipe.json").exists());
        assertNull(dataManager.loadRecipe());
    }

    @Test
    public void savingTheFeedReportsPercentOfTheTargetSizeOnlyWhenTheSizeIsKnown() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        OnProgressListener listener = new OnProgressListener() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        };
        dataManager.saveFeed(new ByteArrayInputStream(new byte[10240]), 20480, listener);
        // The reports fall at 4096 and 8192 bytes of the 20480 target, which is 20 and 40 percent,
        // and at the full 10240 bytes, which is 50 percent.
        assertEquals(Arrays.asList(20, 40, 50), progress);
        assertEquals(10240, new File(files, "feed.json").length());

        progress.clear();
        // A size of -1 marks an unknown size, so nothing is reported even though a listener is
        // given.
        dataManager.saveFeed(new ByteArrayInputStream(new byte[10240]), -1, listener);
        assertEquals(Collections.<Integer>emptyList(), progress);
    }

    /**
     * Reduces features to their names so that order and content can be compared as plain strings.
     */
    private static List<String> names(List<Feature> features) {
        List<String> names = new ArrayList<>();
        for (Feature feature : features) {
            names.add(feature.getName());
        }
        return names;
    }
}
