/*
 * Plain data holder for one advertisement entry, with public string fields.
 */
package com.aldezo.communityclient.model;

public class AdInfos {
	public String adv_id;
	public String item_id;
	public String title;
	public String link;
	public String thumb;

	
}
