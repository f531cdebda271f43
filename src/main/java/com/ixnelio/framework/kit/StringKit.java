/*
 * Null-safe emptiness checks on strings; isNotEmpty is the exact negation of isEmpty.
 */
package com.ixnelio.framework.kit;

public class StringKit {

    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
