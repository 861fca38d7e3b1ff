/*
 * Reports a chosen article, its kind and the level it was picked at.
 */
package de.raldeza.ecatalog.activity;

import de.raldeza.ecatalog.model.Article;

public interface ArticleSelectedListener {
    enum Type {
        ARTICLE, CATEGORY, PROJECT
    }

    void selectedArticle(Type type, int level, Article article);
}
