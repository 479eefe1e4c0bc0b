/*
 * Data holder with two string fields and no behaviour.
 */
package com.aldezo.communityclient.model;

/**
 * 满减优惠类
 */
public class Discount {
    public String m;
    public String d;
}
