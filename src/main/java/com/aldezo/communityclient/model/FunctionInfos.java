/*
 * Plain data holder for an entry with a title, photo and url.
 */
package com.aldezo.communityclient.model;

public class FunctionInfos {
    public String title;
    public String photo;
    public String url;
}
