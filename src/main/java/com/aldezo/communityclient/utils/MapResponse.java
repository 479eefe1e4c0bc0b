/*
 * Holds a parsed map reply in public fields. The coordinates stay text, so callers must parse lat
 * and lng themselves. items starts as an empty list rather than null, while data itself may be
 * null.
 */
package com.aldezo.communityclient.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply of the server with points for the map (HttpUtil.postMap): error, message and
 * data.items, each with the point's lat and lng (BD-09) as text.
 */
public class MapResponse {
    public String error;
    public String message;
    public MapData data;

    /** The data of a map reply. */
    public static class MapData {
        public List<UserItem> items = new ArrayList<>();
    }

    /** One point of a map reply. */
    public static class UserItem {
        public String lat;
        public String lng;
    }
}
