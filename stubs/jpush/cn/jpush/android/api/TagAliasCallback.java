/** Stand-in for the push client's alias/tag callback (the real SDK is not served here). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
