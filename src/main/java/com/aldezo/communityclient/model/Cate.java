/*
 * Category record with an integer id and a display title.
 */
package com.aldezo.communityclient.model;

public class Cate {
	public int cate_id;
	public String title;
}
