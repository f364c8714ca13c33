/*
 * Defers setUp until the fragment first resumes and keeps one content view across view recreation.
 */
package com.velrenia.etsds.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pers.cxd.corelibrary.base.BaseFmt;
import pers.cxd.corelibrary.util.ExceptionUtil;
import pers.cxd.corelibrary.util.reflection.ReflectionUtil;

public abstract class LazyLoadFmt extends BaseFmt {
    private boolean mLoaded;
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the kept view, and a layout id of 0 leaves
        // mContentView unchanged.
        if (this.mContentView == null) {
            int layoutId = this.getLayoutId();
            if (layoutId != 0) {
                this.mContentView = (ViewGroup) inflater.inflate(layoutId, container, false);
            }
        }
        return this.mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLoaded lets setUp run on the first resume only. The saved state is read by reflection
        // from the fragment's mSavedFragmentState field, and a reflection failure is rethrown.
        if (!this.mLoaded) {
            this.mLoaded = true;
            // 调用 setUp 并传递 mSavedFragmentState 字段值
            try {
                this.setUp((Bundle) ReflectionUtil.getFieldValue(this, "mSavedFragmentState"));
            } catch (ReflectiveOperationException e) {
                throw ExceptionUtil.rethrow(e);
            }
        }
    }//onResume

}
