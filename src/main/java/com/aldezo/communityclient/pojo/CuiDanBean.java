package com.aldezo.communityclient.pojo;

/**
 * Reply of client/v3/waimai/order/cuidan (hurry an order). Its callers act on success alone and
 * read nothing from it.
 */
public class CuiDanBean {

}
