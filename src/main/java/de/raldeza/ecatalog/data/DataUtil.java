/*
 * Answers queries about a catalog feed held as nested maps, where a category map has a children
 * list of sub-categories and a products list, and every node carries an asimOid. A location is
 * given as a path of Article ids from the root, and each lookup restarts at mFeed and descends one
 * level per id through findChild. getCategories and getProducts list what sits at a path,
 * getProduct resolves one product, and getAllProducts and iterateOverAllArticles walk the whole
 * tree depth first through those lookups. Until setFeed replaces the shared root, category and
 * product listings come back empty.
 */
package de.raldeza.ecatalog.data;

import android.util.Log;

import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {

    /**
     * Keys and feature names read from the feed maps: NAME is the key inside one feature entry,
     * NAME_NAME is the feature whose contentPlain holds a node's display name.
     */
    public static final String ARTICLE_NO_COMP = "article_no_comp";
    public static final String PRODUCT_PIC = "product_pic";
    public static final String PRODUCTS = "products";
    public static final String SMZ = "smz";
    public static final String CONTENT_PLAIN = "contentPlain";
    public static final String FEATURES = "features";
    public static final String NAME = "name";
    public static final String NAME_NAME = "NAME";
    public static final String TITLE = "title";
    public static final String DELIVERY_TIME = "DELIVERY_TIME";
    public static final String FEATURES_RTF = "FEATURES_RTF";
    public static final String ASIM_OID = "asimOid";
    public static final String UNIT_TOKEN = "unitToken";
    public static final String CHILDREN = "children";
    public static final String DELIVERY_SCOPE_RTF = "DELIVERY_SCOPE_RTF";
    public static final String TECHNICAL_FEATURES = "TechDaten";
    public static final String APPROVAL = "APPROVAL";
    public static final String ACCESSORIES_RTF = "ACCESSORIES_RTF";
    public static final String WEB_PRODUCT_HEADER = "Web_Product_Header";
    public static final String WEB_LONGTEXT_COMP = "WEB_LONGTEXT_comp";
    private static final String TAG = DataUtil.class.getSimpleName();
    private Map mFeed = new HashMap();

    /**
     * The returned id is the node's own asimOid, not the feature's, and the title is the
     * contentPlain of the first feature whose name matches. A node without a features list, or
     * with no matching feature, yields id "0" and title "n/a" rather than null; a missing asimOid
     * or contentPlain throws.
     */
    public static Article findFeature(Map object, String name) {

        String id = object.get(ASIM_OID).toString();

        if (object.containsKey(FEATURES)) {

            List features = (List) object.get(FEATURES);

            if (features != null) {

                for (int i = 0; i < features.size(); i++) {

                    final Map feature = (Map) features.get(i);

                    if (feature != null && name.equals(feature.get(NAME))) {

                        final String objectName = feature.get(CONTENT_PLAIN).toString();
                        return new Article(id, objectName);

                    }

                }

            }

        }

        return new Article("0", "n/a");
    }

    public void setFeed(Map feed) {
        mFeed = feed;
    }

    /**
     * Starts at the root with an empty path. Only leaf categories report their detail products,
     * together with the path leading to them, so products of a category that also has children are
     * never passed to the listener.
     */
    public void iterateOverAllArticles(OnProductFoundListener listener) {
        iterateOverChildren(listener, new ArrayList<Article>());
    }

    private void iterateOverChildren(OnProductFoundListener listener, List<Article> categoryPath) {

        Log.v(TAG, "get all of path: " + categoryPath.size());

        final List<Article> categories = getCategories(categoryPath.toArray(new Article[categoryPath.size()]));
        Log.v(TAG, "current children: " + categories.size());

        final List<DetailProduct> currentProducts = getDetailProducts(categoryPath.toArray(new Article[categoryPath.size()]));
        Log.v(TAG, "current products: " + currentProducts.size());


        if (categories.isEmpty()) {

            Log.v(TAG, "has no children, add current products and return");

            for (final DetailProduct product : currentProducts) {
                final boolean keepIterating = listener.onFoundArticle(product, categoryPath);

                // Returning false ends only this leaf's loop; the recursion still visits the
                // remaining sibling categories.
                if (!keepIterating) {
                    break;
                }
            }

        } else {

            Log.v(TAG, "has children, iterate over " + categories.size() + " children");

            for (final Article category : categories) {

                // Each child gets its own copy of the path, so siblings do not see each other's
                // entries.
                final List<Article> newPath = new ArrayList<>(categoryPath);
                newPath.add(category);

                iterateOverChildren(listener, newPath);

            }

        }
    }

    /**
     * Example: a root without products and leaf children A (two products) and B (one) gives [A1,
     * A2, B1]; an inner category's own products come before its children's.
     */
    public List<DetailProduct> getAllProducts() {
        return getAllProducts(new ArrayList<DetailProduct>(), new ArrayList<Article>());
    }

    /**
     * Leaves append into the given products list and return it. A category with children instead
     * returns a new list made of its own products plus each child's returned list, and each child
     * starts from a list of its own.
     */
    private List<DetailProduct> getAllProducts(List<DetailProduct> products, List<Article> currentPath) {

        Log.v(TAG, "get all of path: " + currentPath.size());

        final List<Article> children = getCategories(currentPath.toArray(new Article[currentPath.size()]));
        Log.v(TAG, "current children: " + children.size());

        final List<DetailProduct> currentProducts = getDetailProducts(currentPath.toArray(new Article[currentPath.size()]));
        Log.v(TAG, "current products: " + products.size());

        if (children.isEmpty()) {

            Log.v(TAG, "has no children, add current project and return");
            products.addAll(currentProducts);

        } else {

            Log.v(TAG, "has children, iterate over " + children.size() + " children");

            // Starting from this category's own products keeps products of inner categories, which
            // iterateOverChildren skips.
            final List<DetailProduct> sumProducts = new ArrayList<>(currentProducts);

            for (final Article child : children) {

                final List<Article> newPath = new ArrayList<>(currentPath);
                newPath.add(child);

                final List<DetailProduct> treeProducts = getAllProducts(new ArrayList<DetailProduct>(), newPath);

                sumProducts.addAll(treeProducts);

            }

            products = sumProducts;
        }

        return products;
    }

    /**
     * Each product is resolved through getProduct with the path plus that product appended as the
     * last element, so every product re-walks the tree from the root. An entry that getProduct
     * cannot match becomes null in the list.
     */
    private List<DetailProduct> getDetailProducts(Article... articles) {

        final List<Product> products = getProducts(articles);

        List<DetailProduct> detailProducts = new ArrayList<DetailProduct>();

        final List<Article> articleList = Arrays.asList(articles);

        for (Product product : products) {

            List<Article> currentArticles = new ArrayList<>(articleList);
            currentArticles.add(product);

            detailProducts.add(getProduct(currentArticles));
        }

        return detailProducts;
    }

    /**
     * With no ids, the root's children are returned. Otherwise each id descends one level; if only
     * the last id has no match, child ends as null and the result is an empty list.
     */
    public List<Article> getCategories(Article... categories) {

        Map child = mFeed;

        if (categories.length == 0) {
            return getChildren(child);
        } else {

            for (int i = 0; i < categories.length; i++) {

                final Article article = categories[i];
                child = findChild(child, article.getId());

                Log.v(TAG, (i + 1) + " of " + categories.length + ": " + article + " found: " + (child != null));

            }

        }

        return getChildren(child);
    }

    public List<Product> getProducts(Article... categories) {

        Log.v(TAG, "get products of parents: " + Arrays.toString(categories));

        Map child = mFeed;

        if (categories.length == 0) {
            return getProducts(child);
        } else {

            for (int i = 0; i < categories.length; i++) {

                final Article article = categories[i];
                child = findChild(child, article.getId());

                Log.v(TAG, (i + 1) + " of " + categories.length + ": " + article + " found: " + (child != null));

            }

        }

        return getProducts(child);
    }

    /**
     * Each products entry becomes a Product with id and title from its NAME feature and the
     * article number from the title of its article_no_comp feature. A missing feature gives "0" or
     * "n/a" instead, and a null category or one without products gives an empty list.
     */
    private List<Product> getProducts(Map category) {

        final List<Product> articleChildren = new ArrayList<Product>();

        if (category != null && category.containsKey(PRODUCTS)) {

            List children = (List) category.get(PRODUCTS);

            for (int i = 0; i < children.size(); i++) {

                final Map product = (Map) children.get(i);

                final Article childArticle = DataUtil.findFeature(product, NAME_NAME);
                final Article articleNo = DataUtil.findFeature(product, ARTICLE_NO_COMP);

                articleChildren.add(new Product(childArticle.getId(), childArticle.getTitle(), articleNo.getTitle()));
            }
        }

        return articleChildren;
    }

    /**
     * Returns the first entry of the children list whose asimOid, as a string, equals id, or null
     * when none matches. The category must be non-null and hold a children list.
     */
    private Map findChild(Map category, String id) {

        Log.v(TAG, "find child of category with id: " + id + " " + (category != null));

        assert category != null;

        final List children = (List) category.get(CHILDREN);

        for (int i = 0; i < children.size(); i++) {

            final Map subCategory = (Map) children.get(i);

            if (id.equals(subCategory.get(ASIM_OID).toString())) {
                return subCategory;
            }

        }

        return null;
    }

    /**
     * Each child becomes an Article carrying the child's asimOid and the title of its NAME
     * feature; a null or childless category gives an empty list.
     */
    private List<Article> getChildren(Map category) {

        final List<Article> articleChildren = new ArrayList<Article>();

        if (category != null && category.containsKey(CHILDREN)) {

            List children = (List) category.get(CHILDREN);

            for (int i = 0; i < children.size(); i++) {

                final Article childArticle = DataUtil.findFeature((Map) children.get(i), NAME_NAME);
                articleChildren.add(childArticle);
            }
        }

        return articleChildren;
    }

    /**
     * All elements but the last form the category path, and the last names the product, matched by
     * asimOid among that category's products. Example: [A, B, P] descends to A, then B, and wraps
     * B's product whose asimOid equals P's id in a DetailProduct. Returns null for a null or empty
     * list, when the last category is not found, or when no product matches.
     */
    public DetailProduct getProduct(List<Article> parents){

        if (parents == null || parents.isEmpty()) {
            return null;
        }

        Log.v(TAG, "get product of parents: " + parents);

        Map child = mFeed;

        for (int i = 0; i < parents.size() - 1; i++) {

            final Article article = parents.get(i);
            child = findChild(child, article.getId());

            Log.v(TAG, (i + 1) + " of " + (parents.size() - 1) + ": " + article + " found: " + (child != null));

        }

        if (child == null) {
            return null;
        }

        final Article article = parents.get(parents.size() - 1);

        final List<Map> products = (List<Map>) child.get(PRODUCTS);

        for (Map product : products) {

            if (article.getId().equals(product.get(ASIM_OID).toString())) {
                return new DetailProduct(product);
            }
        }

        return null;
    }

    /**
     * Called once per product of a leaf category with the category path to it; returning false
     * skips the rest of that leaf's products.
     */
    public static interface OnProductFoundListener {

        public boolean onFoundArticle(DetailProduct article, List<Article> parents);

    }

}
