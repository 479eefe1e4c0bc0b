/*
 * Holds one mutable String-to-Integer map, created empty with each instance.
 */
package com.aldezo.communityclient.model;

import java.util.HashMap;

public class MarketShop {
    public HashMap<String, Integer> maps = new HashMap<>();
}
