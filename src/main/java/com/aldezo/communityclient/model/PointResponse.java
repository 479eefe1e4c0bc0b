/*
 * Wraps a PointData payload with message and error Strings; no logic.
 */
package com.aldezo.communityclient.model;

public class PointResponse {
    public  PointData data;
    public String message;
    public String error;
}
