/*
 * Empty-state view holder that inflates item_empty_content and, after each base bind, changes the
 * image's layout parameters and clears the text's top margin.
 */
package com.velrenia.etsds.widget.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallaria.seven_lockseries.widget.vh.EmptyVH;
import com.velrenia.etsds.R;

public class FeedbackEmptyVH extends EmptyVH{
    public FeedbackEmptyVH(View itemView) {
        super(itemView);
    }

    private void initDefault() {
        // The image gets a 743:347 aspect ratio, about 51% of the parent width and a vertical bias
        // of about 0.36, placing it just above center.
        ConstraintLayout.LayoutParams imageLp = (ConstraintLayout.LayoutParams) iv_empty_content.getLayoutParams();
        imageLp.dimensionRatio = "743:347";
        imageLp.matchConstraintPercentWidth = 0.5138889F;
        imageLp.verticalBias = 0.35817805F;

        ConstraintLayout.LayoutParams textLp = (ConstraintLayout.LayoutParams) tv_empty_content.getLayoutParams();
        textLp.topMargin = 0;
    }

    @Override
    public void onBindViewHolder(Presenter presenter) {
        super.onBindViewHolder(presenter);
        // Runs after super, so these layout values are applied last on each bind.
        initDefault();
    }

    public static FeedbackEmptyVH create(ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the row itself, while the parent still
        // supplies layout params.
        return new FeedbackEmptyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_content, parent, false));

    }
}
