/*
 * items is only filled from the reply; callers use its size, and it may be null when the reply has
 * no list.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * One page of the user's table bookings (dingzuo).
 */
public class BookSeatsBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One table booking. The appointment list counts these entries and reads no field.
     */
    public static class ItemsBean {

    }
}
