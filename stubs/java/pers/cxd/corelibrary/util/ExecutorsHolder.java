// Stands in for pers.cxd.corelibrary.util.ExecutorsHolder of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorsHolder {
    private static final ExecutorService sIo = Executors.newCachedThreadPool();

    public static ExecutorService io() {
        return sIo;
    }
}
