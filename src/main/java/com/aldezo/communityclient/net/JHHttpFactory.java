/*
 * Returns the ImpJHHttp singleton typed as JHHttp, so callers depend only on the interface.
 */
package com.aldezo.communityclient.net;

/**
 * 具体NetWork实现工厂
 */

public class JHHttpFactory {

    public static JHHttp getInstance() {
        return ImpJHHttp.getInstance();
    }

}
