/*
 * Plain holder pairing a day string with a date string.
 */
package com.aldezo.communityclient.model;

/**
 * 每日时间设置
 */
public class DaySet {
    public String day;
    public String date;
}
