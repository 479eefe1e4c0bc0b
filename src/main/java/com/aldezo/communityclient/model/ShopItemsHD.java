/*
 * Plain holder for a title, an activity text and a color, all strings.
 */
package com.aldezo.communityclient.model;

public class ShopItemsHD {
    /** 标题  */
    public String title;
    /** 内容 */
    public String activity;
    /** 颜色 */
    public String color;
}
