/*
 * Two string lists, set_time and nomal_time, both null until assigned.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class TimeSet {
    public List<String> set_time;

    public List<String> nomal_time;
    public TimeSet() {
    }
}
