/*
 * Groups a category's id and name with its article entries; with no setters, every field stays 0
 * or null unless set reflectively.
 */
package com.meltanor.zddjq.bean;

import java.util.List;

public class ArticleData {
    private int category_id;
    private String category_name;
    private List<Article_listBean> article_list;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<Article_listBean> getArticle_list() {
        return article_list;
    }

    /** One article, as ArticleSingleData. */
    public static class Article_listBean extends ArticleSingleData {
    }
}
