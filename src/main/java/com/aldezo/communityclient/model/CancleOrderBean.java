package com.aldezo.communityclient.model;

/**
 * Reply of the order actions (client/v3/order/cancel, refund, confirm). Its callers act on success
 * alone and read nothing from it.
 */
public class CancleOrderBean {

}
