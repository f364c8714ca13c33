/*
 * Base RecyclerView adapter that mixes a subclass's normal rows with placeholder rows for empty,
 * refreshing and error states. getData decides each row: getItemViewType maps EmptyVH.Presenter to
 * 1, RefreshingVH.Presenter to 2, ErrorVH.Presenter to 3 and anything else to 0.
 * onCreateViewHolder builds the matching holder through overridable factory methods, and
 * onBindViewHolder hands the data to that holder. Normal rows go to createDefaultViewHolder and
 * onBindDefaultVH.
 */
package com.tallaria.seven_lockseries.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.widget.vh.EmptyVH;
import com.tallaria.seven_lockseries.widget.vh.ErrorVH;
import com.tallaria.seven_lockseries.widget.vh.RefreshingVH;
import com.tallaria.seven_lockseries.widget.vh.VHCallback;

import java.lang.reflect.ParameterizedType;

public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Passed only to refreshing rows, when their holders are created.
     */
    final VHCallback mCallback;

    public BaseRVAdapter(VHCallback callback) {
        mCallback = callback;
    }

    protected EmptyVH createEmptyVH(ViewGroup parent) {
        return EmptyVH.create(parent);
    }

    protected RefreshingVH createRefreshingVH(ViewGroup parent, VHCallback callback) {
        return RefreshingVH.create(parent, callback);
    }

    protected ErrorVH createErrorVH(ViewGroup parent) {
        return ErrorVH.create(parent);
    }


    protected abstract VH createDefaultViewHolder(ViewGroup parent);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                return createEmptyVH(parent);
            case 2:
                return createRefreshingVH(parent, mCallback);
            case 3:
                return createErrorVH(parent);
            default:
                return createDefaultViewHolder(parent);
        }
    }

    protected abstract Object getData(int position);

    protected abstract void onBindDefaultVH(VH defaultViewHolder, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = getData(position);
        // Exact class match, so a subclass of VH is not treated as a default row; a placeholder
        // holder binds only when the data's presenter type matches it, and otherwise nothing is
        // bound.
        if (holder.getClass() == getVHClazz()) {
            onBindDefaultVH((VH) holder, position);
        } else if (holder instanceof RefreshingVH && data instanceof RefreshingVH.Presenter) {
            ((RefreshingVH) holder).onBindViewHolder((RefreshingVH.Presenter) data, position);
        } else if (holder instanceof EmptyVH && data instanceof EmptyVH.Presenter) {
            ((EmptyVH) holder).onBindViewHolder((EmptyVH.Presenter) data);
        } else if (holder instanceof ErrorVH && data instanceof ErrorVH.Presenter) {
            ((ErrorVH) holder).onBindViewHolder((ErrorVH.Presenter) data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getData(position);

        if (object instanceof EmptyVH.Presenter) {
            return 1;
        }

        if (object instanceof RefreshingVH.Presenter) {
            return 2;
        }

        if (object instanceof ErrorVH.Presenter) {
            return 3;
        }

        return 0;
    }

    /**
     * Reads VH from the runtime class's direct generic superclass, so it works only when the
     * concrete adapter extends BaseRVAdapter directly with a concrete class argument; for example,
     * extends BaseRVAdapter<MyVH> yields MyVH.
     */
    private Class<VH> getVHClazz() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<VH>) type.getActualTypeArguments()[0];
    }
}
