/*
 * Pairs a String count with a list of Data items; no logic.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class MapDataInfos {
    public String  count;
    public List<Data> items;
}
