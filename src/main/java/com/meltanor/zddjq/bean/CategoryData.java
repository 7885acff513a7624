package com.meltanor.zddjq.bean;

import java.util.ArrayList;

public class CategoryData {
    private ArrayList<CategoryListBean> article_list;

    public ArrayList<CategoryListBean> getArticle_list() {
        return article_list;
    }

    public static class CategoryListBean {
        private String title;
        private String article_link;

        public String getTitle() {
            return title;
        }

        public String getArticle_link() {
            return article_link;
        }
    }
}
