/*
 * Holds the two lists of a headline response: the headline entries in items and the category
 * entries in cat_items, each behind a plain getter and setter.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

public class HeadLineBean {

    private List<HeadLineItem> items;
    private List<HeadLineCategoryItem> cat_items;

    public List<HeadLineItem> getItems() {
        return items;
    }

    public void setItems(List<HeadLineItem> items) {
        this.items = items;
    }

    public List<HeadLineCategoryItem> getCat_items() {
        return cat_items;
    }

    public void setCat_items(List<HeadLineCategoryItem> cat_items) {
        this.cat_items = cat_items;
    }
}
