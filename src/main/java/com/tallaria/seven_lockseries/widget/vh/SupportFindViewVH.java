package com.tallaria.seven_lockseries.widget.vh;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder whose subclasses can look up their views in field initializers.
 */
public class SupportFindViewVH extends RecyclerView.ViewHolder {

    public SupportFindViewVH(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
