/*
 * Read-only article model. type is matched as a string, and nothing here checks that it is one of
 * the three values. article_thumb may hold fewer than three pictures or be null, so a "more" row
 * must check its size before reading indexes 0 to 2.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * One article of the headline list (items of client/headline/index/index). type picks the row
 * layout: "small", "big" or "more" (up to three pictures from article_thumb).
 */
public class HeadLineItem {

    private String type;
    private String title;
    private String desc;
    private String cat_title;
    private String views;
    private String favorites;
    private String linkurl;
    private List<ArticleThumbBean> article_thumb;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCat_title() {
        return cat_title;
    }

    public String getViews() {
        return views;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public List<ArticleThumbBean> getArticle_thumb() {
        return article_thumb;
    }

    /**
     * One picture of an article.
     */
    public static class ArticleThumbBean {

        /**
         * The picture address; it may be null.
         */
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
