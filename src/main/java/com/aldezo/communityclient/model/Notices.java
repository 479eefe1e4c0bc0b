/*
 * Holds two public Strings, desc and link, with no behavior.
 */
package com.aldezo.communityclient.model;

/**
 * 通告列表
 */

public class Notices {
    public String desc;
    public String link;
}
