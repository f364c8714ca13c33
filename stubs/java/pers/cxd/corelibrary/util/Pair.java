// Stands in for pers.cxd.corelibrary.util.Pair of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import java.util.ArrayDeque;

/**
 * A pooled pair: obtain, read, then recycle when no longer used.
 */
public final class Pair<F, S> {
    private static final ArrayDeque<Pair<?, ?>> sPool = new ArrayDeque<>();
    private F mFirst;
    private S mSecond;

    private Pair() {
    }

    @SuppressWarnings("unchecked")
    public static <F, S> Pair<F, S> obtain(F first, S second) {
        Pair<F, S> p;
        synchronized (sPool) {
            p = (Pair<F, S>) sPool.poll();
        }
        if (p == null) p = new Pair<>();
        p.mFirst = first;
        p.mSecond = second;
        return p;
    }

    public F first() {
        return mFirst;
    }

    public S second() {
        return mSecond;
    }

    public void recycle() {
        mFirst = null;
        mSecond = null;
        synchronized (sPool) {
            if (sPool.size() < 10) sPool.push(this);
        }
    }
}
