/*
 * Cart state for one shop: goods_id-to-quantity maps plus total price, item count and points, with
 * both maps starting empty.
 */
package com.aldezo.communityclient.model;

import java.util.HashMap;
import java.util.Map;

public class FoundGoods {
	public HashMap<String, Integer> maps;
	public Map<String, Integer> selectedProduct; //已选商品goods_id对应数量
	public float totalprice;
	public int number;
	public float jifen;

	public FoundGoods(){
		super();
		maps =new HashMap<String, Integer>();
		selectedProduct = new HashMap<String, Integer>();
	}
}
