/*
 * Pairs an int number with a product_id String; plain public fields.
 */
package com.aldezo.communityclient.model;

public class MarketNum  {

    public int number;

    public String product_id;

}
