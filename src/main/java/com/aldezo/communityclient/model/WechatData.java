/*
 * Nested data of a WechatRepo reply: a list of strings.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class WechatData {
    public List<String> items;
}
