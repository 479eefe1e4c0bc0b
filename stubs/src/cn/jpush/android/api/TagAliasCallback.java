// Plain stand-in for the JPush SDK: told whether setting the push alias/tags worked (code 0 = yes).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
