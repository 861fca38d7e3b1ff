/*
 * Covers projects from the menu through their column: creating and naming them, adding products
 * from an article column, editing amounts, removing products, renaming, duplicating, deleting, and
 * sending as CSV and mail. Most tests start from openKitchen, which loads the English shop,
 * creates Kitchen through DataManager, adds two panels under the Lighting and LED panels path, and
 * opens the project at level 1. Amount input follows the same rules in the article column and in
 * project rows: a blank or non-positive value shows a toast, resets the field to 1 and leaves the
 * stored amount unchanged.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.fragment.ArticleFragment;
import de.raldeza.ecatalog.fragment.ProjectFragment;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.ProjectProduct;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class ProjectTest extends AppTestSupport {
    /**
     * The id and title of each category above the panels; addToKitchen passes them together with
     * the product so DataManager can find the article.
     */
    private static final Article LIGHTING = new Article("c1", "Lighting");
    private static final Article PANELS = new Article("c11", "LED panels");

    /**
     * The app's DataManager singleton, read once per test instance. JUnit builds a new instance
     * for each test, after the previous test's singleton was cleared.
     */
    private final DataManager dataManager = DataManager.getInstance();
    private Article kitchen;

    /** The English store's feed with the project "Kitchen" holding two panels, opened from the menu. */
    private CatalogActivity openKitchen() throws Exception {
        CatalogActivity activity = startWithStore(1);
        // Created directly through DataManager rather than the dialog; the idle below lets the
        // menu list the project before it is tapped.
        kitchen = dataManager.addProject("Kitchen");
        // The amounts 2 and 1, in this order, are what the project column, the CSV and the mail
        // text show.
        addToKitchen(new Article("p100", "LED panel 600 warm white"), 2);
        addToKitchen(new Article("p101", "LED panel 600 neutral white"), 1);
        idle();
        tapRow(list(activity, 0), "Kitchen");
        return activity;
    }

    private void addToKitchen(Article product, int amount) {
        List<Article> path = Arrays.asList(LIGHTING, PANELS, product);
        // getArticle resolves the product from the path of entries, and the same path is passed on
        // with it.
        dataManager.addProductToProject(kitchen, dataManager.getArticle(path), path, amount);
    }

    private static EditText enterText(String text) {
        Dialog dialog = latestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.dialog_text);
        // Sets the text, presses OK on the latest dialog and then idles, so a test can check
        // either a rejected entry or a closed dialog.
        field.setText(text);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return field;
    }

    private List<ProjectProduct> storedProducts() {
        // Read back from DataManager on each call, so assertions check what was stored rather than
        // what the views show.
        return dataManager.loadProductsOfProject(kitchen.getId());
    }

    @Test
    public void aNewProjectNeedsANameAndIsListedInTheMenu() throws Exception {
        CatalogActivity activity = startWithStore(1);
        shadowOf(activity).clickMenuItem(R.id.action_new_list);
        Dialog dialog = latestDialog();

        // A name made only of spaces counts as empty: the toast appears and the dialog stays open.
        enterText("  ");
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        enterText("Kitchen");
        assertFalse(dialog.isShowing());
        // The Projects header and the new project are listed after the catalog rows in the menu.
        assertEquals(Arrays.asList("Products", "Lighting", "Installation", "Projects", "Kitchen"), texts(list(activity, 0)));
    }

    @Test
    public void theArticleColumnAddsItsProductWithTheAmountAndSumsItWhenAlreadyIn() throws Exception {
        CatalogActivity activity = startWithStore(1);
        tapRow(list(activity, 0), "Installation");
        tapRow(list(activity, 1), "Double socket");
        View article = column(activity, 2).getView();
        TextView amount = (TextView) article.findViewById(R.id.txt_article_amount);
        View add = article.findViewById(R.id.img_article_add_to_project);

        add.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup lists the projects to add to. With none yet, it offers My project, which the
        // first pick creates, as the menu check below shows.
        assertEquals("My project", popup.getListView().getAdapter().getItem(0));
        // The amount is read when a project is picked, so typing it after the popup opens still
        // counts.
        amount.setText("2");
        popup.performItemClick(0);
        idle();
        assertEquals(Arrays.asList("Products", "Lighting", "Installation", "Projects", "My project"), texts(list(activity, 0)));
        Article project = dataManager.loadProjects().get(0);

        // Adding the same product again sums the amounts: 2 + 3 gives 5 in a single entry, and no
        // second project is made.
        amount.setText("3");
        add.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        List<ProjectProduct> products = dataManager.loadProductsOfProject(project.getId());
        assertEquals(1, dataManager.loadProjects().size());
        assertEquals(1, products.size());
        assertEquals("SD-2", products.get(0).getNumber());
        assertEquals(5, products.get(0).getAmount());

        // A blank amount shows a toast, resets the field to 1 and leaves the stored 5 as it was;
        // the check after the 0 case confirms the stored value.
        amount.setText(" ");
        add.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("Please enter an amount.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", amount.getText().toString());

        amount.setText("0");
        add.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("The amount must be a whole number above 0.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", amount.getText().toString());
        assertEquals(5, dataManager.loadProductsOfProject(project.getId()).get(0).getAmount());

        // Surrounding spaces are trimmed, so 5 + 2 gives 7.
        amount.setText(" 2 ");
        add.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals(7, dataManager.loadProductsOfProject(project.getId()).get(0).getAmount());

        // Text that is not a number resets the field to 1 and stores nothing, so the amount stays
        // 7.
        amount.setText("two");
        add.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals("1", amount.getText().toString());
        assertEquals(7, dataManager.loadProductsOfProject(project.getId()).get(0).getAmount());
    }

    @Test
    public void aProjectOpensWithItsProductsAndAProductOpensItsArticle() throws Exception {
        CatalogActivity activity = openKitchen();

        // The project opens as a ProjectFragment at level 1, titled with the project's name.
        assertTrue(column(activity, 1) instanceof ProjectFragment);
        assertEquals("Kitchen", ((TextView) activity.findViewById(R.id.txt_project_title)).getText().toString());
        assertEquals(Arrays.asList("LED panel 600 warm white", "LP-600-30", "2", "LED panel 600 neutral white", "LP-600-40", "1"),
                texts(list(activity, 1)));

        // A project row opens the product's article at level 2, with the add button still shown.
        tapRow(list(activity, 1), "LED panel 600 neutral white");
        ArticleFragment article = (ArticleFragment) column(activity, 2);
        assertEquals("p101", article.getProduct().getId());
        assertEquals(View.VISIBLE, article.getView().findViewById(R.id.img_article_add_to_project).getVisibility());
    }

    @Test
    public void anAmountIsStoredAsTypedConfirmedWithDoneAndResetWhenNotPositive() throws Exception {
        CatalogActivity activity = openKitchen();
        EditText amount = (EditText) row(list(activity, 1), "LED panel 600 warm white").findViewById(R.id.item_project_amount);

        // Each change of the text stores the amount right away, before Done is pressed; Done only
        // confirms it with a toast.
        amount.setText("7");
        assertEquals(7, storedProducts().get(0).getAmount());
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Amount of LED panel 600 warm white set to 7.", ShadowToast.getTextOfLatestToast());

        // An empty value and 0 are rejected as soon as they are typed: the field goes back to 1,
        // and the stored amount becomes 1 as well, replacing 7.
        amount.setText("");
        assertEquals("Please enter an amount.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", amount.getText().toString());
        assertEquals(1, storedProducts().get(0).getAmount());

        amount.setText("0");
        assertEquals("The amount must be a whole number above 0.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", amount.getText().toString());
        assertEquals(1, storedProducts().get(0).getAmount());

        // After the rows are rebound, the row's field is looked up again. Typing two must then add
        // exactly one toast.
        list(activity, 1).getAdapter().notifyDataSetChanged();
        idle();
        int toasts = ShadowToast.shownToastCount();
        amount = (EditText) row(list(activity, 1), "LED panel 600 warm white").findViewById(R.id.item_project_amount);
        amount.setText("two");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void removingAProductDropsItAndClosesItsArticleColumn() throws Exception {
        CatalogActivity activity = openKitchen();
        tapRow(list(activity, 1), "LED panel 600 warm white");
        assertTrue(column(activity, 2) instanceof ArticleFragment);

        // Deleting the row of the product that is open also removes its article column at level 2.
        row(list(activity, 1), "LED panel 600 warm white").findViewById(R.id.item_project_delete).performClick();
        idle();
        assertNull(column(activity, 2));
        assertEquals(Arrays.asList("LED panel 600 neutral white", "LP-600-40", "1"), texts(list(activity, 1)));
        assertEquals(1, storedProducts().size());
    }

    @Test
    public void renamingChangesTheTitleInTheColumnAndTheMenu() throws Exception {
        CatalogActivity activity = openKitchen();
        activity.findViewById(R.id.img_rename_project).performClick();
        // The rename dialog names the current project in its prompt.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("New name for Kitchen:"));

        enterText("Office");
        // The new name appears in the column title and replaces the old one in the menu.
        assertEquals("Office", ((TextView) activity.findViewById(R.id.txt_project_title)).getText().toString());
        assertTrue(texts(list(activity, 0)).contains("Office"));
        assertFalse(texts(list(activity, 0)).contains("Kitchen"));
    }

    @Test
    public void duplicatingMakesANewProjectWithTheSameProducts() throws Exception {
        CatalogActivity activity = openKitchen();
        activity.findViewById(R.id.img_duplicate_project).performClick();
        enterText("Kitchen 2");

        // Positions 3 to 5 of the menu: the Projects header, then the original and the copy in the
        // order they were created.
        assertEquals(Arrays.asList("Projects", "Kitchen", "Kitchen 2"), texts(list(activity, 0)).subList(3, 6));
        Article copy = dataManager.loadProjects().get(1);
        assertFalse(copy.getId().equals(kitchen.getId()));
        // The copy gets its own id but equal product entries, compared with ProjectProduct's
        // equals.
        assertEquals(storedProducts(), dataManager.loadProductsOfProject(copy.getId()));
    }

    @Test
    public void deletingAfterConfirmationRemovesTheProjectAndClosesItsColumns() throws Exception {
        CatalogActivity activity = openKitchen();
        tapRow(list(activity, 1), "LED panel 600 warm white");
        activity.findViewById(R.id.img_delete_project).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) latestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Do you really want to delete the project Kitchen?"));

        // Confirming closes the project column and the article opened from it, removes the
        // Projects header from the menu, and deletes the project's file.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(column(activity, 1));
        assertNull(column(activity, 2));
        assertEquals(Arrays.asList("Products", "Lighting", "Installation"), texts(list(activity, 0)));
        assertTrue(dataManager.loadProjects().isEmpty());
        assertFalse(new File(activity.getFilesDir(), "projects_" + kitchen.getId() + ".json").exists());
    }

    @Test
    public void sendingWritesTheCsvAndOffersAMailWithTheBillOfMaterials() throws Exception {
        CatalogActivity activity = openKitchen();
        activity.findViewById(R.id.img_send_project).performClick();

        // The CSV is named after the project and written to the app's external e-Catalog folder.
        // It has a header row, then one semicolon-separated line per product with a position
        // starting at 1.
        File csv = new File(activity.getExternalFilesDir("e-Catalog"), "Kitchen.csv");
        assertEquals("Pos;Article number;Title;Amount\n1;LP-600-30;LED panel 600 warm white;2\n"
                + "2;LP-600-40;LED panel 600 neutral white;1\n", FileUtils.readFileToString(csv, "UTF-8"));

        // The mail is offered through a chooser that wraps an ACTION_SEND intent; it attaches the
        // CSV file and repeats the list in its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("order@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Bill of materials", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Bill of materials of the project Kitchen:"));
        // The lines of the mail text follow the CSV order: position, number, title and amount.
        assertTrue(text, text.contains("1. LP-600-30 LED panel 600 warm white: 2\n2. LP-600-40 LED panel 600 neutral white: 1"));
    }
}
