/*
 * Serializable record of one log entry for an order, holding its source, time, text, status,
 * mobile and id.
 */
package com.aldezo.communityclient.model;

import java.io.Serializable;

public class Logs implements Serializable{
    public String from;
    public String dateline;
    public String order_id;
    public String log;
    public String status;
    public String mobile;
    public String log_id;
}
