/*
 * Wraps a bare article list whose entries add nothing to ArticleSingleData, so each carries just a
 * title and link.
 */
package com.meltanor.zddjq.bean;

import java.util.ArrayList;

public class CategoryData {
    private ArrayList<CategoryListBean> article_list;

    public ArrayList<CategoryListBean> getArticle_list() {
        return article_list;
    }

    /** One article, as ArticleSingleData. */
    public static class CategoryListBean extends ArticleSingleData {
    }
}
