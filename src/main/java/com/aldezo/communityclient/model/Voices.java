/*
 * Record of a voice clip tied to an order, all fields strings.
 */
package com.aldezo.communityclient.model;

public class Voices {
    public String voice;
    public String order_id;
    public String voice_id;
    public String voice_time;
    public String dateline;
}
