/*
 * Serializable holder of one product line. Every field is a String, prices and counts included, so
 * numbers arrive unparsed.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class Product implements Serializable{

    public String pid;
    public String product_id;
    public String product_name;
    public String product_photo;
    public String product_number;
    public String product_price;
    public String amount;
    public String order_id;

    public String product_jifen;
    public String spec_id;

    public String package_price;
}
