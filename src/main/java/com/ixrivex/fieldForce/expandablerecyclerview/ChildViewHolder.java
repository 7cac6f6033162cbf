/*
 * Holds one child row of an expandable list; the adapter fills the package-visible fields, and
 * both position getters pass the flat adapter position to that adapter.
 */
package com.ixrivex.fieldForce.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter mExpandableAdapter;
    C mChild;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public C getChild() {
        return mChild;
    }

    public int getParentAdapterPosition() {
        int position = getAdapterPosition();
        // Returns -1 when no adapter has been set or getAdapterPosition reports NO_POSITION.
        return mExpandableAdapter != null && position != RecyclerView.NO_POSITION ?
                mExpandableAdapter.getNearestParentPosition(position) : -1;
    }

    public int getChildAdapterPosition() {
        int position = getAdapterPosition();
        return mExpandableAdapter != null && position != RecyclerView.NO_POSITION ?
                mExpandableAdapter.getChildPosition(position) : -1;
    }
}
