/*
 * Keeps one FoundGoods per shop in Hawk storage, using the shop id itself as the storage key, so
 * saving again replaces that shop's earlier entry.
 */
package com.aldezo.communityclient.model;

import com.orhanobut.hawk.Hawk;

public class FoundNumberCache {

	private static FoundNumberCache instance;

	public static FoundNumberCache getInstance() {
		if (instance == null) {
			instance = new FoundNumberCache();
		}
		return instance;
	}

	// 保存商品信息(以shopid为key)
	public void saveAccount(FoundGoods goods, String shopid) {
		Hawk.put(shopid, goods);

	}

	// 得到缓存的商品信息
	public FoundGoods loadAccount(String shopid) {

		return Hawk.get(shopid);
	}

	// 清空商品信息
	public void clearAccount(String shopid) {

		Hawk.remove(shopid);
	}

	/**
	 * 是否保存对应shopid的商品
	 */
	public  boolean isExist(String shopid){
		// Existence is decided by loading the whole stored object and treating a null result as
		// absent.
		if(loadAccount(shopid)!=null){
			return true;
		}else{
			return false;
		}
	}

}
