/*
 * Serializable holder of four public String fields, with no logic.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class Photos implements Serializable {

    public String photo_id;
    public String order_id;
    public String photo;
    public String dateline;
}
