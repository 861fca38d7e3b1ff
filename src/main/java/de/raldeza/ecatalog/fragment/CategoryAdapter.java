/*
 * Adapter for one level of the catalog that shows up to two captioned sections: sub-categories
 * first, then products, each under its own header. Sections whose list is null or empty are left
 * out. This can shift which section sits at index 0. Each tap comes back through selectedItem,
 * which turns the section index into a CATEGORY or ARTICLE type. It then passes that type, the
 * level given at construction and the article to the listener.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.activity.ArticleSelectedListener;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.Product;
import de.raldeza.ecatalog.view.adapter.CaptionAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CategoryAdapter extends CaptionAdapter implements CaptionAdapter.OnItemSelectListener {

    private static final String TAG = CategoryAdapter.class.getSimpleName();

    private ArticleSelectedListener mListener;
    private List<Article> mCategories;
    private List<Product> mProducts;
    private int mLevel;

    public CategoryAdapter(final Context context, final ArticleSelectedListener listener,
                           final Article categoryHeader, final List<Article> categoryList,
                           final Article productHeader, final List<Product> productList,
                           final int level) {
        super(context, createCategoryList(categoryHeader, categoryList, productHeader, productList),
                R.layout.item_menu_header, R.layout.item_menu);
        // The adapter is its own selection listener, so every tap lands in selectedItem below.
        super.setOnItemSelectListener(this);
        mCategories = categoryList;
        mProducts = productList;
        mListener = listener;
        mLevel = level;
    }

    /**
     * Static because it runs inside the super(...) call, before any field of this adapter is
     * assigned. Categories are added first, so when both lists have items the category section is
     * index 0 and products are index 1.
     */
    private static List<Category> createCategoryList(final Article categoryHeader,
                                                     final List<Article> categoryList,
                                                     final Article productHeader,
                                                     final List<? extends Article> productList) {
        final List<Category> categories = new ArrayList<>();
        if (categoryList != null && !categoryList.isEmpty()) {
            categories.add(new Category(categoryHeader, categoryList));
        }
        if (productList != null && !productList.isEmpty()) {
                categories.add(new Category(productHeader, productList));
        }
        return categories;
    }

    @Override
    public void selectedItem(Article article, final int catIndex) {
        Timber.d("selected %s from category %d", article, catIndex);
        if (mListener != null) {
            final ArticleSelectedListener.Type type;
            // With no categories only the product section exists, so index 0 is products. For
            // example, 0 categories and 3 products gives one section, and a tap there reports
            // ARTICLE rather than CATEGORY.
            if (mCategories == null || mCategories.isEmpty()) {
                if (mProducts == null || mProducts.isEmpty()) {
                    Timber.d("both categories and products were null or empty, not calling listener");
                    // No section was built, so there is nothing that could have been selected.
                    return;
                } else {
                    type = ArticleSelectedListener.Type.ARTICLE;
                }
            } else {
                // Both sections are present, so index 0 is categories and index 1 is products.
                type = catIndex == 0 ? ArticleSelectedListener.Type.CATEGORY : ArticleSelectedListener.Type.ARTICLE;
            }
            mListener.selectedArticle(type, mLevel, article);
        }
    }
}
