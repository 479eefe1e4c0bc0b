/*
 * One headline category, held as two public String fields read directly.
 */
package com.aldezo.communityclient.pojo;

public class HeadLineCategoryItem {

    public String cat_id;
    public String title;


}
