/*
 * Parent row of the stock summary. It shows a placement's name in a title that appears only when
 * the placement header is enabled, and it builds a rotation animation whenever the row expands or
 * collapses.
 */
package com.ixrivex.fieldForce.adapters.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder;
import com.ixrivex.fieldForce.objects.stock.PlacementStockBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

@SuppressLint("ViewHolder")
class SummaryStockParentViewHolder extends ParentViewHolder {

    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private final TextView txtTitle;

    SummaryStockParentViewHolder(View itemView, Activity activity, boolean showPlacementHeader) {
        super(itemView, true);

        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden by default and shown only when showPlacementHeader is true; the choice is made
        // once per holder.
        txtTitle.setVisibility(View.GONE);
        if(showPlacementHeader == true) {
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    void bind(PlacementStockBean bean) {
        txtTitle.setText(bean.getName());
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
    }

    @SuppressLint("NewApi")
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        RotateAnimation rotateAnimation;
        if (expanded) {
            // Expanding rotates from 180 to 0 degrees and collapsing from -180 to 0. Both pivot on
            // the view's centre, at 0.5 of its own width and height. The end angle is 0 either
            // way; only the direction of turn differs.
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // Lasts 200 ms and keeps its final frame after it ends.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);

    }

}
