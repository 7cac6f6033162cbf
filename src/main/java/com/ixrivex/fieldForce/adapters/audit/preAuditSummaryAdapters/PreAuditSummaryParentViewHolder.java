/*
 * Shows one pre-audit group as a parent row. The constructor looks up the title view and gives it
 * the medium typeface once, and bind only swaps in the group's name, so a recycled holder keeps
 * its font. On expand or collapse it first lets the base holder handle the toggle, then builds a
 * half-turn rotation whose starting angle depends on the new state.
 */
package com.ixrivex.fieldForce.adapters.audit.preAuditSummaryAdapters;

import android.app.Activity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

/**
 * Holds the title view of a parent row.
 */
class PreAuditSummaryParentViewHolder extends ParentViewHolder {
    private final TextView txtTitle;

    /**
     * Angles in degrees; every rotation built below ends at INITIAL_POSITION.
     */
    private final static float INITIAL_POSITION=0.0f;
    private final static float ROTATED_POSITION=180f;


    /**
     * Constructor.
     *
     * @param itemView View to hold by this ViewHolder.
     * @param activity Activity used to load the title typeface.
     */
    PreAuditSummaryParentViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, true);
        txtTitle = itemView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

    }

    void bind(LowProductAuditBean item){
        txtTitle.setText(item.getName());
    }
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        RotateAnimation rotateAnimation;

        // Expanding starts at +180 and collapsing at -180, so the turn to 0 runs in opposite
        // directions; the 0.5 RELATIVE_TO_SELF pivots put the centre of rotation at the middle of
        // the view.
        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-1*ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        }

        // Lasts 200 ms, and fill-after holds the end angle once the animation ends instead of
        // jumping back to the start.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);


    }
}
