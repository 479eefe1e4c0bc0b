// Plain stand-in for the Umeng share SDK: app keys of the share platforms.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[] {appId, appSecret});
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] {appId, appSecret});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QQ, new String[] {appId, appKey});
        KEYS.put(SHARE_MEDIA.QZONE, new String[] {appId, appKey});
    }

    /** For tests: the {id, key} set for a platform, or null. */
    public static synchronized String[] keysOf(SHARE_MEDIA platform) {
        String[] keys = KEYS.get(platform);
        return keys == null ? null : keys.clone();
    }
}
