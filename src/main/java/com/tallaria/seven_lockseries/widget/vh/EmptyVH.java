/*
 * RecyclerView holder for the empty-content row. create inflates item_empty_content against the
 * parent without attaching it, leaving that to RecyclerView; the field initialisers look up the
 * image and text views; and onBindViewHolder copies a Presenter's drawable id and text into them.
 */
package com.tallaria.seven_lockseries.widget.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaria.seven_lockseries.R;

public class EmptyVH extends SupportFindViewVH {
    /**
     * Field initialisers run after super(itemView) returns, so these lookups follow the parent
     * constructor.
     */
    protected ImageView iv_empty_content = findViewById(R.id.iv_empty_content);
    protected TextView tv_empty_content = findViewById(R.id.tv_empty_content);
    public EmptyVH(View itemView) {
        super(itemView);
    }

    public static class Presenter {
        public int emptyRes;
        public String content;

        public Presenter(int res,String content) {
            this.emptyRes = res;
            this.content = content;
        }
    }

    public static EmptyVH create(ViewGroup parent) {
        return new EmptyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_content, parent, false));
    }
    public void onBindViewHolder(Presenter presenter) {
        iv_empty_content.setImageResource(presenter.emptyRes);
        tv_empty_content.setText(presenter.content);
    }
}
