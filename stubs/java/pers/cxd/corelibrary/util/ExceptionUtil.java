// Stands in for pers.cxd.corelibrary.util.ExceptionUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

public final class ExceptionUtil {

    /**
     * An unchecked exception for the caller to throw: the throwable itself or a wrapper.
     */
    public static RuntimeException rethrow(Throwable t) {
        if (t instanceof Error) throw (Error) t;
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
