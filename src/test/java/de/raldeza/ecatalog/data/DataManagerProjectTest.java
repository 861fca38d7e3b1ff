/*
 * Tests the projects that DataManager keeps, and the Otto bus events it posts when they change.
 * Setup saves and loads the stub feed, fetches product p300 by its path, and then registers the
 * test on the bus. The two subscribers log each event as a short string, so every test can compare
 * the exact order of the events. The tests cover unique ids, adding up amounts, rename and delete
 * doing nothing when nothing changes, and duplicating a project with its products.
 */
package de.raldeza.ecatalog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import de.raldeza.ecatalog.AppTestSupport;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.ProjectProduct;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.events.ProductChangedEvent;
import de.raldeza.ecatalog.util.events.ProjectChangedEvent;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DataManagerProjectTest extends AppTestSupport {
    private final DataManager dataManager = DataManager.getInstance();
    /**
     * Entries look like "project ADDED" or "product CHANGED p300", in the order they were posted.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The path leads from category c2 to product p300; it is used both to look up the product and
     * as the parents stored with it.
     */
    private final List<Article> path = Arrays.asList(new Article("c2", "Installation"), new Article("p300", "Two-way switch"));
    private DetailProduct product;

    @Before
    public void loadFeedAndListen() throws Exception {
        dataManager.saveFeed(new FileInputStream("stubs/catalogue/hw-catalogue/minify/data/shop_en.json"), 0, null);
        dataManager.loadFeed();
        dataManager.getCategories(); // as the menu does, which hands the feed on to DataUtil
        // Fetches p300 by its path, which ends with the product itself.
        product = dataManager.getArticle(path);
        // Registering comes last, so only events posted inside a test are recorded.
        BusUtil.register(this);
    }

    /**
     * Otto picks the subscriber by parameter type, so project and product events each reach their
     * own method.
     */
    @Subscribe
    public void onProject(ProjectChangedEvent event) {
        events.add("project " + event.method);
    }

    @Subscribe
    public void onProduct(ProductChangedEvent event) {
        events.add("product " + event.method + " " + event.productId);
    }

    @Test
    public void projectsGetUniqueIdsAndAnAddedProductSumsItsAmount() {
        Article first = dataManager.addProject("First");
        Article second = dataManager.addProject("Second");
        assertNotEquals(first.getId(), second.getId());
        // Projects are listed in the order they were created.
        assertEquals(Arrays.asList(first, second), dataManager.loadProjects());

        dataManager.addProductToProject(first, product, path, 2);
        // Adding the product for the first time posts only a project ADDED event.
        assertEquals(Arrays.asList("project ADDED"), events);
        dataManager.addProductToProject(first, product, path, 3);
        // Adding the same product again posts a product change for p300 before the project change.
        assertEquals(Arrays.asList("project ADDED", "product CHANGED p300", "project CHANGED"), events);

        List<ProjectProduct> products = dataManager.loadProductsOfProject(first.getId());
        assertEquals(1, products.size());
        // The two adds of 2 and 3 are merged into one entry of 5.
        assertEquals(5, products.get(0).getAmount());
        // The stored number comes from the feed's article number for p300.
        assertEquals("WS-1", products.get(0).getNumber());
        assertEquals(path, products.get(0).getParentArticles());
        assertTrue(dataManager.loadProductsOfProject(second.getId()).isEmpty());
        // A null or empty project id gives an empty list, not an error.
        assertTrue(dataManager.loadProductsOfProject(null).isEmpty());
        assertTrue(dataManager.loadProductsOfProject("").isEmpty());
    }

    @Test
    public void renameOnlyOnAChangedTitleAndDeleteOnlyAKnownId() {
        Article project = dataManager.addProject("Kitchen");
        // Renaming to the same title and deleting an unknown id post no events and change nothing.
        dataManager.renameProject(project.getId(), "Kitchen");
        dataManager.deleteProject("unknown");
        assertTrue(events.isEmpty());
        assertEquals(Arrays.asList(project), dataManager.loadProjects());

        dataManager.renameProject(project.getId(), "Office");
        // The rename posts "project CHANGED" and the new title can be read back.
        assertEquals("Office", dataManager.loadProject(project.getId()).getTitle());
        dataManager.addProductToProject(project, product, path, 1);
        dataManager.deleteProject(project.getId());
        assertEquals(Arrays.asList("project CHANGED", "project ADDED", "project DELETED"), events);
        assertTrue(dataManager.loadProjects().isEmpty());
        // Deleting a project also removes its products.
        assertTrue(dataManager.loadProductsOfProject(project.getId()).isEmpty());
    }

    @Test
    public void aDuplicateHoldsACopyOfTheProducts() {
        Article project = dataManager.addProject("Kitchen");
        dataManager.addProductToProject(project, product, path, 4);
        // Clearing the log leaves only the events that the duplicate itself posts.
        events.clear();

        dataManager.duplicateProject(project.getId(), "Kitchen 2");
        // The copy is appended after the original, at index 1.
        Article copy = dataManager.loadProjects().get(1);
        assertEquals("Kitchen 2", copy.getTitle());
        assertEquals(dataManager.loadProductsOfProject(project.getId()), dataManager.loadProductsOfProject(copy.getId()));
        // Duplicating posts a single project ADDED event and no product events.
        assertEquals(Arrays.asList("project ADDED"), events);
    }
}
