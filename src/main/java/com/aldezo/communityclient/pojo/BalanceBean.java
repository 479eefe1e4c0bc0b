/*
 * Read-only; money may be null and must be parsed before any arithmetic.
 */
package com.aldezo.communityclient.pojo;

/**
 * Reply of client/v3/member/money/index: the account balance, a number as a string.
 */
public class BalanceBean {

    private String money;

    public String getMoney() {
        return money;
    }
}
