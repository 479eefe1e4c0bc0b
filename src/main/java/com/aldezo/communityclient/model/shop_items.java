package com.aldezo.communityclient.model;

/**
 * A count plus items, where items holds raw text, not a parsed list.
 */
public class shop_items {
    public int total_count;
    public String items;
}
