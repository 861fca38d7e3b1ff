/*
 * Picking the German shop at index 0 switches the options menu titles and the new-project dialog
 * to German, checked through their visible texts.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import de.raldeza.ecatalog.activity.CatalogActivity;

import java.util.Arrays;

import org.junit.Test;

public class LanguageTest extends AppTestSupport {

    @Test
    public void theGermanStoreTurnsMenuTitlesAndDialogsToGerman() throws Exception {
        CatalogActivity activity = startWithStore(0);

        Menu menu = optionsMenu(activity);
        assertEquals("Suche", menu.findItem(R.id.action_search).getTitle());
        assertEquals("Neues Projekt", menu.findItem(R.id.action_new_list).getTitle());
        assertEquals("Info", menu.findItem(R.id.action_info).getTitle());

        // The dialog is built after the switch, so its title, prompt and both buttons read in
        // German too.
        shadowOf(activity).clickMenuItem(R.id.action_new_list);
        assertEquals(Arrays.asList("Neues Projekt", "Name des Projekts:", "Abbrechen", "OK"),
                texts(latestDialog().getWindow().getDecorView()));
    }
}
