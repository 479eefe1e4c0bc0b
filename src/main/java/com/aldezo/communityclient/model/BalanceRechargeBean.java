/*
 * items is only set from the reply; nothing here gives it a default, so it may be null.
 */
package com.aldezo.communityclient.model;

import java.util.List;

/**
 * Reply of client/v3/member/money/package: the recharge packages, each with chong (the amount
 * paid) and song (the amount given on top).
 */
public class BalanceRechargeBean {

    private List<Data> items;

    public List<Data> getItems() {
        return items;
    }
}
