/*
 * Checks that a rebuilt CatalogActivity gets back what the user left on screen: the selected row,
 * the open third column, working back navigation, and a typed search query with its results. The
 * `recreate` helper swaps in the new instance, so each later step must use the returned activity.
 * Results load asynchronously, so the checks wait on `settleUntil` instead of asserting straight
 * after typing.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RecreationTest extends AppTestSupport {

    @Test
    public void columnsFocusMenuSelectionAndSearchQueryComeBack() throws Exception {
        CatalogActivity activity = startWithStore(1);
        // The two taps open the second and third columns, so there is a selection in each of the
        // first two columns to bring back.
        tapRow(list(activity, 0), "Lighting");
        tapRow(list(activity, 1), "LED panels");

        activity = recreate();
        // Index 1 is "Lighting", the second row of the first column after "Products".
        assertEquals(1, ((CaptionAdapter) list(activity, 0).getAdapter()).getSelectedIdx());
        // The third column shows the category title, then each product's name followed by its
        // number.
        assertEquals(Arrays.asList("LED panels", "LED panel 600 warm white", "LP-600-30",
                "LED panel 600 neutral white", "LP-600-40"), texts(list(activity, 2)));
        // Back removes only the deepest column, so the second column still lists Lighting's
        // content.
        activity.onBackPressed();
        idle();
        assertNull(column(activity, 2));
        assertEquals(Arrays.asList("Lighting", "LED panels", "Spotlights"), texts(list(activity, 1)));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        ((EditText) activity.findViewById(R.id.txt_search_query)).setText("warm white");
        List<String> warm = Arrays.asList("LED panel 600 warm white", "LP-600-30");
        // The lambda below needs an effectively final variable, and `activity` is reassigned
        // above.
        CatalogActivity searching = activity;
        settleUntil(() -> texts(list(searching, 1)).equals(warm));

        // A second recreation checks that the query text is restored and that the search runs
        // again on the new instance.
        CatalogActivity recreated = recreate();
        assertEquals("warm white", ((EditText) recreated.findViewById(R.id.txt_search_query)).getText().toString());
        settleUntil(() -> texts(list(recreated, 1)).equals(warm));
    }

    /**
     * Waits until the newest dialog has closed, so the caller asserts on a settled activity, then
     * returns the instance the controller now holds.
     */
    private CatalogActivity recreate() {
        controller.recreate();
        settleUntil(() -> !showing(latestDialog()));
        return controller.get();
    }
}
