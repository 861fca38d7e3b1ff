/*
 * Checks how CaptionAdapter flattens categories into adapter positions. Each category takes one
 * header row if it has a header, then one row per item. Selection turns an article into its flat
 * position by adding up the row counts of the categories before it. The fixture gives rows A, a1,
 * b1, C, c1.
 */
package de.raldeza.ecatalog.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.Product;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptionAdapterTest {
    /**
     * Both headers share the id "0", so headers are told apart by title.
     */
    private final Article headerA = new Article("0", "A");
    private final Article a1 = new Article("a1", "one");
    private final Product b1 = new Product("b1", "two", "B-1");
    private final Article headerC = new Article("0", "C");
    private final Article c1 = new Article("c1", "three");

    /**
     * The middle category has no header, so it adds only its one item row.
     */
    private final CaptionAdapter adapter = new CaptionAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
            new CaptionAdapter.Category(headerA, Arrays.asList(a1)),
            new CaptionAdapter.Category(null, Arrays.asList(b1)),
            new CaptionAdapter.Category(headerC, Arrays.asList(c1))), R.layout.item_menu_header, R.layout.item_menu);

    @Test
    public void positionsCountHeadersOnlyWhereACategoryHasOne() {
        // Rows: 2 for A with a1, 1 for b1 alone, 2 for C with c1.
        assertEquals(5, adapter.getItemCount());
        int header = CaptionAdapter.ItemType.HEADER.ordinal();
        int item = CaptionAdapter.ItemType.ITEM.ordinal();
        assertEquals(Arrays.asList(header, item, item, header, item), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
    }

    @Test
    public void selectArticleAddsTheSizesOfEarlierCategories() {
        adapter.selectArticle(b1);
        // b1: the first category's 2 rows plus index 0 inside its own category give 2.
        assertEquals(2, adapter.getSelectedIdx());
        adapter.selectArticle(c1);
        // c1: 2 + 1 for the earlier categories, plus 1 for C's header row, gives 4.
        assertEquals(4, adapter.getSelectedIdx());
        adapter.selectArticle(new Article("x", "unknown"));
        // An article in no category leaves the earlier selection unchanged.
        assertEquals(4, adapter.getSelectedIdx());
        // A new Product with equal fields counts as contained, but an Article with the same id and
        // name does not, so the type takes part in the match.
        assertTrue(adapter.contains(new Product("b1", "two", "B-1")));
        assertFalse(adapter.contains(new Article("b1", "two")));
    }
}
