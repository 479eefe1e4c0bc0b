/*
 * Pair of type and num strings set by the constructor. Both fields remain public and can be
 * changed afterwards.
 */
package com.aldezo.communityclient.model;

public class Test {
    public String type;
    /**
     * 数量
     */
    public String num;

    public Test(String type, String num) {
        this.type = type;
        this.num = num;
    }
}
