/*
 * Holds an article's title and link; the article entries of ArticleData and CategoryData subclass
 * it unchanged.
 */
package com.meltanor.zddjq.bean;

public class ArticleSingleData {
    private String title;
    private String article_link;

    public String getTitle() {
        return title;
    }

    public String getArticle_link() {
        return article_link;
    }
}
