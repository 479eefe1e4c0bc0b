/*
 * Holds one order button parsed from a server reply. The order beans below carry lists of these,
 * and the getters only read what parsing filled in.
 */
package com.aldezo.communityclient.pojo;

/**
 * One order button the server offers in an order list or detail: its label, its action key (e.g.
 * pay_order, cancel_order, cui_order) and enable "1" (tappable) or "0" (greyed).
 */
public class OrderButtonBean {

    private String title;
    private String action;
    private String enable;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getEnable() {
        return enable;
    }
}
