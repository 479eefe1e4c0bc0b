/*
 * Public-field record for a category attribute; price is a float, and ids and ordering values are
 * ints.
 */
package com.aldezo.communityclient.model;

public class Attr {
	public String cate_id;
	public String cate_title;
	public String title;
	public String unit;
	public float price;
	public int staff_id;
	public String icon;// 图标
	public String dateline;
	public String info;// 介绍
	public String start;
	public int parent_id;
	public String photo;// 标志
	public int orferby;
	public int orders;

}
