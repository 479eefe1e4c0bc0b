/*
 * Serializable bean holding four String values. Each value is read and written only through its
 * getter and setter, and all four start null.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class Model_add_function implements Serializable {

    /**
     * These are Strings rather than booleans, and nothing here checks or converts what text they
     * hold.
     */
    private String have_weidian;//微店
    private String have_staff;
    private String have_xiaoqu;
    private String have_gongqiu;


    public String getHave_weidian() {
        return have_weidian;
    }

    public void setHave_weidian(String have_weidian) {
        this.have_weidian = have_weidian;
    }

    public String getHave_staff() {
        return have_staff;
    }

    public void setHave_staff(String have_staff) {
        this.have_staff = have_staff;
    }

    public String getHave_xiaoqu() {
        return have_xiaoqu;
    }

    public void setHave_xiaoqu(String have_xiaoqu) {
        this.have_xiaoqu = have_xiaoqu;
    }

    public String getHave_gongqiu() {
        return have_gongqiu;
    }

    public void setHave_gongqiu(String have_gongqiu) {
        this.have_gongqiu = have_gongqiu;
    }
}
