/*
 * Wraps a list of ShopCache entries, and the list is null until assigned.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class Storage {
    public List<ShopCache> shopCache;

    public Storage() {
    }
}
