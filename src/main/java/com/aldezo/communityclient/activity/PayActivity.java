/*
 * Base for activities that take payment, passing each pay request to one lazily created WaiMaiPay
 * helper.
 */
package com.aldezo.communityclient.activity;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.utils.WaiMaiPay;

public class PayActivity extends BaseActivity{
    private WaiMaiPay pay;

    /**
     * The helper is built on the first call only, so the listener and order cost from that call
     * stay in use for every later payment from this activity.
     */
    public void pay(String orderId,float orderPrice, int payType,float orderCost,WaiMaiPay.OnPayListener listener){
        if(pay == null)
            pay = new WaiMaiPay(this,listener,orderCost);
        pay.pay(orderId, orderPrice, payType);
    }

    public void pay(String orderId,float orderPrice, int payType,WaiMaiPay.OnPayListener listener){
        if(pay == null)
            pay = new WaiMaiPay(this,listener);
        pay.pay(orderId, orderPrice, payType);
    }

    @Override
    protected void initView() {

    }
}
