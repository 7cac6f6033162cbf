/*
 * A RecyclerView holder for a parent row that records whether its children are shown and, when the
 * row is clicked, asks the adapter to expand or collapse that parent. The adapter sets
 * mExpandableAdapter and mParent and sets the state on every bind. setMainItemClickToExpand
 * connects the row click to onClick. On a click, mExpanded changes first, then the
 * onExpansionToggled hook runs with the old state, and only then is the adapter called, so a
 * subclass inside the hook already sees the new state.
 */
package com.ixrivex.fieldForce.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;

/**
 * Holder of a parent row. A click on the row toggles its children when
 * shouldItemViewClickToggleExpansion is true (the default). Subclasses follow the state through
 * setExpanded (called on every bind) and onExpansionToggled (called only on a user toggle).
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Package-private so the adapter can set it. While it is null, getParentAdapterPosition
     * returns -1 and a click does nothing.
     */
    ExpandableRecyclerAdapter mExpandableAdapter;
    /**
     * The parent this holder shows, as set by the adapter. getParent returns it unchanged.
     */
    P mParent;
    private boolean mExpanded;

    /**
     * expanded is the state the holder starts in until its first bind, when the adapter sets the
     * bound parent's real state.
     */
    public ParentViewHolder(@NonNull View itemView, boolean expanded) {
        super(itemView);
        mExpanded = expanded;
    }

    public P getParent() {
        return mParent;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Only records the state; the adapter calls it when binding.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a click expanded or collapsed this row. expanded is the state before the toggle
     * (true when the row was open and is now closing), which suits an arrow animation.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    /**
     * Index of this parent in the adapter's parent list, or -1 when not bound.
     */
    public int getParentAdapterPosition() {
        int position = getAdapterPosition();
        // Both checks must pass before the flat adapter position is mapped with
        // getNearestParentPosition. NO_POSITION shows up while the row is unbound or its position
        // is pending an update.
        return mExpandableAdapter != null && position != RecyclerView.NO_POSITION ?
                mExpandableAdapter.getNearestParentPosition(position) : -1;
    }

    void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Chooses from the recorded state rather than asking the adapter, so it relies on the
        // adapter having called setExpanded on bind.
        if (mExpanded) {
            collapseView();
        } else {
            expandView();
        }
    }

    protected void expandView() {
        int parentPosition = getParentAdapterPosition();
        // A holder that is unbound or no longer in the adapter returns here without changing its
        // state or calling the hook.
        if (parentPosition < 0) {
            return;
        }
        setExpanded(true);
        // false is the state before the toggle, as the hook expects.
        onExpansionToggled(false);
        mExpandableAdapter.expandParentFromViewHolder(parentPosition);
    }

    protected void collapseView() {
        int parentPosition = getParentAdapterPosition();
        if (parentPosition < 0) {
            return;
        }
        setExpanded(false);
        onExpansionToggled(true);
        mExpandableAdapter.collapseParentFromViewHolder(parentPosition);
    }
}
