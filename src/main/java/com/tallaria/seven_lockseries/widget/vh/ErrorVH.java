/*
 * RecyclerView holder for the network-error row, built like the empty row: create inflates
 * item_network_err unattached, field initialisers find the image and text views once
 * super(itemView) has run, and onBindViewHolder shows a Presenter's drawable id and error text.
 */
package com.tallaria.seven_lockseries.widget.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallaria.seven_lockseries.R;

public class ErrorVH extends SupportFindViewVH {
    protected ImageView iv_network_err = findViewById(R.id.iv_network_err);
    /**
     * The text view is looked up under the tv_empty_content id inside the error layout.
     */
    protected TextView tv_empty_content = findViewById(R.id.tv_empty_content);

    public ErrorVH(View itemView) {
        super(itemView);
    }

    public static class Presenter {
        public int errRes;
        public String errContent;

        public Presenter(int res,String errContent) {
            this.errRes = res;
            this.errContent = errContent;
        }
    }

    public static ErrorVH create(ViewGroup parent) {
        return new ErrorVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_err, parent, false));
    }
    public void onBindViewHolder(Presenter presenter) {
        iv_network_err.setImageResource(presenter.errRes);
        tv_empty_content.setText(presenter.errContent);
    }
}
