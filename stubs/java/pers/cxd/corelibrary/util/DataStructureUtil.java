// Stands in for pers.cxd.corelibrary.util.DataStructureUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import java.util.Collection;

public final class DataStructureUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean haveElement(Collection<?> c) {
        return !isEmpty(c);
    }
}
