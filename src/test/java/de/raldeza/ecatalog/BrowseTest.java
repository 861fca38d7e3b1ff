/*
 * Checks column navigation. Tapping a menu row opens level 1, and tapping a category there opens
 * the next level. Tapping another menu row replaces level 1 and drops every column to its right.
 * Back removes the rightmost column and clears the menu selection.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.Arrays;

import org.junit.Test;

public class BrowseTest extends AppTestSupport {

    @Test
    public void categoriesOpenColumnsToTheRightAndBackClosesTheRightmost() throws Exception {
        CatalogActivity activity = startWithStore(1);

        tapRow(list(activity, 0), "Lighting");
        assertEquals(Arrays.asList("Lighting", "LED panels", "Spotlights"), texts(list(activity, 1)));

        tapRow(list(activity, 1), "LED panels");
        assertEquals(Arrays.asList("LED panels", "LED panel 600 warm white", "LP-600-30",
                "LED panel 600 neutral white", "LP-600-40"), texts(list(activity, 2)));

        tapRow(list(activity, 0), "Installation");
        assertNull(column(activity, 2));
        assertEquals(Arrays.asList("Installation", "Two-way switch", "WS-1", "Double socket", "SD-2",
                "Sheathed cable NYM-J 3x1.5", "NYM-315"), texts(list(activity, 1)));
        // Index 2 because the menu list holds the Products header row before Lighting and
        // Installation.
        assertEquals(2, ((CaptionAdapter) list(activity, 0).getAdapter()).getSelectedIdx());

        activity.onBackPressed();
        idle();
        assertNull(column(activity, 1));
        // -1 means no menu row is selected once the only open column is gone.
        assertEquals(-1, ((CaptionAdapter) list(activity, 0).getAdapter()).getSelectedIdx());
    }
}
