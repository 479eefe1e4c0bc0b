/*
 * Carries one page of queue entries from a server reply. The entry type declares no fields, so a
 * parsed entry keeps nothing but its place in the list.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

/**
 * One page of the user's queue numbers (paidui).
 */
public class QueueBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One queue number. The appointment list counts these entries and reads no field.
     */
    public static class ItemsBean {

    }
}
