/*
 * Drives the search from the options menu. It opens a SearchFragment in place of the second column
 * and hides its own menu item. It lists matching products while the user types, shows a
 * placeholder row when nothing matches, and opens a tapped result as an article in the third
 * column without the add-to-project control.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.fragment.SearchFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestSupport {

    @Test
    public void typingListsMatchingProductsAndAResultOpensItsArticle() throws Exception {
        CatalogActivity activity = startWithStore(1);
        // Opening a category first shows that search replaces an already open second column.
        tapRow(list(activity, 0), "Lighting");

        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        assertEquals(SearchFragment.class, column(activity, 1).getClass());
        assertNull(column(activity, 2));
        assertFalse(optionsMenu(activity).findItem(R.id.action_search).isVisible());

        EditText query = (EditText) activity.findViewById(R.id.txt_search_query);
        // The same list is read after every query, so the fragment must refill it rather than
        // replace it.
        RecyclerView results = list(activity, 1);
        // Upper-case input still finds the lower-case "warm white", so matching ignores case.
        query.setText("WARM WHITE");
        List<String> warm = Arrays.asList("LED panel 600 warm white", "LP-600-30");
        settleUntil(() -> texts(results).equals(warm));

        query.setText("no such product");
        // With no match the list holds a single placeholder row, not an empty list.
        settleUntil(() -> texts(results).equals(Arrays.asList("No matching products")));

        query.setText("230 v");
        // Only the count is checked, so the order of the matches does not matter here.
        settleUntil(() -> texts(results).size() == 6);
        tapRow(results, "Recessed spotlight GU10");
        View article = column(activity, 2).getView();
        assertEquals("Recessed spotlight GU10", ((android.widget.TextView) article.findViewById(R.id.txt_article_title)).getText().toString());
        // An article opened from search shows no add-to-project control.
        assertEquals(View.GONE, article.findViewById(R.id.img_article_add_to_project).getVisibility());
    }
}
