/*
 * Walks the catalog down to a product's article column and checks what it shows: the header texts,
 * the number table, the picture, and the content groups in a fixed order. A group with no values
 * is left out, and an accessory line without a name shows its number alone. The server is stopped
 * before the product opens, so the picture stays the placeholder; after a picture file is saved
 * locally, the next product shows a real bitmap.
 */
package de.raldeza.ecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.raldeza.ecatalog.activity.CatalogActivity;
import de.raldeza.ecatalog.data.DataManager;
import de.raldeza.ecatalog.fragment.ArticleFragment;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ArticleTest extends AppTestSupport {

    @Test
    public void aProductShowsTitleNumbersPictureAndBodyFeaturesInRecipeOrder() throws Exception {
        CatalogActivity activity = startWithStore(1);
        tapRow(list(activity, 0), "Lighting");
        tapRow(list(activity, 1), "LED panels");
        // Stopped before the tap so the picture cannot come from the network, which the
        // placeholder check below relies on.
        stopServer();
        tapRow(list(activity, 2), "LED panel 600 warm white");

        View article = column(activity, 3).getView();
        assertTrue(column(activity, 3) instanceof ArticleFragment);
        ImageView picture = (ImageView) article.findViewById(R.id.article_picture);
        settleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.pic_placeholder);
        assertEquals(View.VISIBLE, article.findViewById(R.id.img_article_add_to_project).getVisibility());

        // Only the first three texts are pinned: the column header, the title and the amount
        // field, which starts at 1.
        assertEquals(Arrays.asList("Article", "LED panel 600 warm white", "1"),
                texts(article).subList(0, 3));
        assertEquals(Arrays.asList("Article number", "Approval"), texts(article.findViewById(R.id.article_numbers_headers)));
        assertEquals(Arrays.asList("LP-600-30", "CE, ENEC"), texts(article.findViewById(R.id.article_numbers)));

        View content = article.findViewById(R.id.article_content_container);
        assertEquals(Arrays.asList("Description", "Flat LED panel for grid ceilings.",
                "Features", "Flicker-free\nDimmable\nWarm white 3000 K\n",
                "Accessories", "A-100", "Ceiling frame 600", "A-101", "Suspension kit",
                "Delivery scope", "1 panel, 1 driver",
                "Technical data", "Voltage", "230 V", "Power", "36 W", "Width", "600 mm", "Height", "600 mm"),
                texts(content));

        // Child 1 of the content container holds the Features value. Each of its three lines must
        // carry a BulletSpan, which texts() cannot show because it reads plain strings only.
        TextView features = (TextView) ((android.view.ViewGroup) content).getChildAt(1).findViewById(R.id.item_article_value);
        assertEquals(3, ((Spanned) features.getText()).getSpans(0, features.length(), BulletSpan.class).length);

        // The server is already stopped, so the bitmap expected for the next product can only come
        // from this saved file.
        DataManager.getInstance().savePicture("panel_600.png", new FileInputStream("stubs/catalogue/pictures/panel_600.png"));
        tapRow(list(activity, 2), "LED panel 600 neutral white");
        ImageView localPicture = (ImageView) column(activity, 3).getView().findViewById(R.id.article_picture);
        settleUntilPictureLoaded(localPicture);
    }

    @Test
    public void aProductWithoutAnyTechnicalFeatureLeavesTheGroupOut() throws Exception {
        CatalogActivity activity = startWithStore(1);
        tapRow(list(activity, 0), "Installation");
        // Installation has no deeper category level, so the product opens at level 2 here rather
        // than level 3.
        tapRow(list(activity, 1), "Sheathed cable NYM-J 3x1.5");

        assertEquals(Arrays.asList("Description", "Installation cable, 50 m coil.", "Features", "Copper\nPVC sheath\n",
                "Delivery scope", "1 coil 50 m"),
                texts(column(activity, 2).getView().findViewById(R.id.article_content_container)));
    }

    @Test
    public void anAccessoryLineWithoutANameShowsItsNumberAlone() throws Exception {
        CatalogActivity activity = startWithStore(1);
        tapRow(list(activity, 0), "Installation");
        tapRow(list(activity, 1), "Double socket");

        List<String> texts = texts(column(activity, 2).getView().findViewById(R.id.article_content_container));
        int accessories = texts.indexOf("Accessories");
        // Takes four entries starting at the Accessories header: A-301 with its name, then A-302,
        // the line that has no name.
        assertEquals(Arrays.asList("Accessories", "A-301", "Cover frame double", "A-302"), texts.subList(accessories, accessories + 4));
    }
}
