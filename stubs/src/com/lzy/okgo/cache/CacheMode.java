// Replacement of okgo: cache policy of requests (only "no cache" is used: every request goes to the network).
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * okgo's other modes, such as FIRST_CACHE_THEN_REQUEST, do not exist here.
     */
    NO_CACHE
}
