// Stands in for pers.cxd.corelibrary.base.BaseView of the outside pers.cxd core library.
package pers.cxd.corelibrary.base;

/**
 * A view that lets go of what it holds when its screen is destroyed.
 */
public interface BaseView {
    void releaseView();
}
