/*
 * Holds a placement header row whose title shows the placement name, and runs a half-turn rotation
 * when its expansion toggles. The title is hidden unless the adapter passed showPlacementHeader.
 */
package com.ixrivex.fieldForce.adapters.expires;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder;
import com.ixrivex.fieldForce.objects.trackingExpires.PlacementExpiryBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

class SummaryExpiresParentViewHolder extends ParentViewHolder {

    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private final TextView txtTitle;

    SummaryExpiresParentViewHolder(View itemView, final Activity activity, boolean showPlacementHeader) {
        super(itemView, true);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden by default, then made visible only when the header flag is true.
        txtTitle.setVisibility(View.GONE);
        if (showPlacementHeader)
            txtTitle.setVisibility(View.VISIBLE);
    }

    void bind(PlacementExpiryBean placement) {
        txtTitle.setText(placement.getName());
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // Rotation turns about the view's centre (0.5, 0.5 relative to itself): expanding goes
        // from 180 to 0 degrees and collapsing goes from -180 to 0, so each toggle ends at the
        // initial angle.
        super.onExpansionToggled(expanded);
        RotateAnimation rotateAnimation;
        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
        } else {
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
        }
        rotateAnimation.setDuration(200);
        // Keeps the final angle after the 200 ms run instead of snapping back.
        rotateAnimation.setFillAfter(true);
    }
}
