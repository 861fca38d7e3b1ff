/*
 * Adapter for the top-level menu that shows up to two captioned sections, categories first and
 * then projects. A section whose list is null or empty is left out. Each tap comes back through
 * selectedItem, which turns the section index into a CATEGORY or PROJECT type and always reports
 * it at level 0.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MenuAdapter extends CaptionAdapter implements CaptionAdapter.OnItemSelectListener {

    /**
     * The top menu is the root of the navigation, so every selection reported from it uses level
     * 0.
     */
    private static final int LEVEL = 0;

    private ArticleSelectedListener mListener;
    private final List<Article> mCategories;
    private final List<Article> mProjects;

    MenuAdapter(final Context context, final ArticleSelectedListener listener,
                final Article categoryHeader, final List<Article> categoryList,
                final Article projectHeader, final List<Article> projectList) {
        super(context, createCategoryList(categoryHeader, categoryList, projectHeader, projectList),
                R.layout.item_menu_header, R.layout.item_menu);
        super.setOnItemSelectListener(this);
        mCategories = categoryList;
        mProjects = projectList;
        mListener = listener;
    }

    /**
     * Static because it runs inside the super(...) call. Categories come first, so index 0 is the
     * category section whenever it has items.
     */
    private static List<Category> createCategoryList(final Article categoryHeader,
                                                     final List<Article> categoryList,
                                                     final Article projectHeader,
                                                     final List<Article> projectList) {
        final List<Category> categories = new ArrayList<>();
        if (categoryList != null && !categoryList.isEmpty()) {
            categories.add(new Category(categoryHeader, categoryList));
        }
        if (projectList != null && !projectList.isEmpty()) {
            categories.add(new Category(projectHeader, projectList));
        }

        return categories;
    }

    @Override
    public void selectedItem(Article article, final int catIndex) {
        Timber.d("selected %s from category %d", article, catIndex);
        if (mListener != null) {
            final ArticleSelectedListener.Type type;
            // Without categories only the project section exists at index 0. For example, 0
            // categories and 2 projects means a tap at index 0 reports PROJECT.
            if (mCategories == null || mCategories.isEmpty()) {
                if (mProjects == null || mProjects.isEmpty()) {
                    Timber.d("both categories and products were null or empty, not calling listener");
                    return;
                } else {
                    type = ArticleSelectedListener.Type.PROJECT;
                }
            } else {
                // Both sections are present, so index 0 is categories and index 1 is projects.
                type = catIndex == 0 ? ArticleSelectedListener.Type.CATEGORY : ArticleSelectedListener.Type.PROJECT;
            }
            mListener.selectedArticle(type, LEVEL, article);
        }
    }
}
