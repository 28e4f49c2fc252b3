// Stands in for the private com.ain.utils library's ListUtils.
package com.ain.utils;

import java.util.Collection;

public class ListUtils {
    public static boolean isValid(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
