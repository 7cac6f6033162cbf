/*
 * Keeps two derived lists. mEntries pairs each non-null parent with its expanded flag. mFlatItems
 * lists the visible rows: each parent row, followed by its children when it is expanded. Every
 * change goes through syncEntries and/or rebuildFlatList before the matching notify call, so
 * getItemCount and the bind methods read rows that match the data. Expand and collapse start in
 * the parent view holders, which reach back through the mExpandableAdapter field set on every
 * holder. Expanded state lives only in mEntries, and when it is kept it follows the parent
 * object's identity.
 */
package com.ixrivex.fieldForce.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for a two-level list: each parent row is followed by its children while it
 * is expanded. Parents come from the list given to the constructor or to setParentList; each
 * parent's children are read from its getChildList whenever the rows are rebuilt, and a parent
 * starts expanded when its isInitiallyExpanded says so.
 * <p>
 * Positions handed to the bind methods are the parent's index in the parent list and the child's
 * index in that parent's child list, not adapter positions.
 * <p>
 * After changing the data, call notifyParentRemoved / notifyChildRemoved for a single removal
 * (the data must already be changed), setParentList for a new list, or notifyDataSetChanged for
 * anything else; the rows are then rebuilt from the data and the expanded state is kept per parent.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type is passed on unchanged to onCreateParentViewHolder or onCreateChildViewHolder,
     * so a subclass only ever sees these two values.
     */
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    /**
     * Told when the user expands or collapses a parent row; the argument is the parent's index
     * in the parent list.
     */
    public interface ExpandCollapseListener {
        @UiThread
        void onParentExpanded(int parentPosition);

        @UiThread
        void onParentCollapsed(int parentPosition);
    }

    /**
     * Holds the expanded flag apart from the parent object; expanded is its only mutable field.
     */
    private static final class ParentEntry<P> {
        final P parent;
        boolean expanded;

        ParentEntry(P parent, boolean expanded) {
            this.parent = parent;
            this.expanded = expanded;
        }
    }

    /**
     * One row: childIndex is -1 for a parent row.
     */
    private static final class FlatItem<P, C> {
        final int parentIndex;
        final int childIndex;
        /**
         * parent is filled on child rows too; child is null on parent rows.
         */
        final P parent;
        final C child;

        FlatItem(int parentIndex, int childIndex, P parent, C child) {
            this.parentIndex = parentIndex;
            this.childIndex = childIndex;
            this.parent = parent;
            this.child = child;
        }
    }

    /**
     * The caller's list itself, not a copy; mEntries follows changes to it only on setParentList
     * or notifyDataSetChanged.
     */
    protected List<P> mParentList;
    /**
     * A null parent in mParentList is skipped, so indexes here and in the bind calls can differ
     * from mParentList, e.g. [A, null, B] gives B index 1.
     */
    private final List<ParentEntry<P>> mEntries = new ArrayList<>();
    /**
     * Rebuilt in full by rebuildFlatList; the index into it is the adapter position.
     */
    private final List<FlatItem<P, C>> mFlatItems = new ArrayList<>();
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList;
        // No earlier state exists yet, so every parent starts from isInitiallyExpanded.
        syncEntries(false);
        rebuildFlatList();
        // Registered before any RecyclerView attaches, so on notifyDataSetChanged the rows are
        // rebuilt before the RecyclerView asks for them again.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs with preservation, so a plain notifyDataSetChanged keeps each parent's open
                // state.
                syncEntries(true);
                rebuildFlatList();
            }
        });
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    public List<P> getParentList() {
        return mParentList;
    }

    /**
     * Replaces the parents and redraws every row. With preserveExpansionState a parent object
     * already shown keeps its expanded state; other parents start from isInitiallyExpanded.
     */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        mParentList = parentList;
        syncEntries(preserveExpansionState);
        rebuildFlatList();
        // This also fires the observer, which syncs again with preservation; the entries already
        // match the new list, so their states stay as just set.
        notifyDataSetChanged();
    }

    /**
     * The parent at parentPosition has already been removed from the data; its row and its
     * children's rows are removed.
     */
    public void notifyParentRemoved(int parentPosition) {
        if (parentPosition < 0 || parentPosition >= mEntries.size()) {
            return;
        }
        // Looked up before the entry is removed, because the indexes shift afterwards.
        int flatStart = getFlatParentPosition(parentPosition);
        // Counts the parent row plus its shown children, e.g. an expanded parent with 3 children
        // gives 4 and a collapsed one gives 1.
        int count = 0;
        for (FlatItem<P, C> item : mFlatItems) {
            if (item.parentIndex == parentPosition) {
                count++;
            }
        }
        // Only the entry is dropped; if the parent is still in mParentList, the next
        // notifyDataSetChanged brings it back.
        mEntries.remove(parentPosition);
        rebuildFlatList();
        notifyItemRangeRemoved(flatStart, count);
        // Rows after the removed ones were bound with positions that are now one parent off.
        if (flatStart < mFlatItems.size()) {
            notifyItemRangeChanged(flatStart, mFlatItems.size() - flatStart);
        }
    }

    /**
     * The child at childPosition has already been removed from the parent's child list; its row
     * is removed if the parent is expanded.
     */
    public void notifyChildRemoved(int parentPosition, int childPosition) {
        if (parentPosition < 0 || parentPosition >= mEntries.size()) {
            return;
        }
        int flatParent = getFlatParentPosition(parentPosition);
        // A collapsed parent shows no child rows, so only the rebuild runs and nothing is
        // notified.
        boolean shown = mEntries.get(parentPosition).expanded;
        // Taken before the rebuild, so the bounds check uses the rows the RecyclerView still
        // shows.
        int oldSize = mFlatItems.size();
        rebuildFlatList();
        // For example, a parent row at 4 and child 2 give row 7, which is valid only if the old
        // list had more than 7 rows.
        if (shown && flatParent >= 0 && flatParent + 1 + childPosition < oldSize) {
            int flatChild = flatParent + 1 + childPosition;
            notifyItemRemoved(flatChild);
            if (flatChild < mFlatItems.size()) {
                notifyItemRangeChanged(flatChild, mFlatItems.size() - flatChild);
            }
        } else if (shown) {
            // The computed row fell outside the old list, so everything is redrawn instead.
            notifyDataSetChanged();
        }
    }

    /**
     * Index in the parent list of the row at flatPosition (for a child row, its parent's index).
     */
    public int getNearestParentPosition(int flatPosition) {
        // Returns -1 outside the rows, for example for RecyclerView.NO_POSITION.
        if (flatPosition < 0 || flatPosition >= mFlatItems.size()) {
            return -1;
        }
        return mFlatItems.get(flatPosition).parentIndex;
    }

    /**
     * Index in its parent's child list of the child row at flatPosition; -1 for a parent row.
     */
    public int getChildPosition(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= mFlatItems.size()) {
            return -1;
        }
        return mFlatItems.get(flatPosition).childIndex;
    }

    @Override
    public int getItemCount() {
        return mFlatItems.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        // Parent rows are the ones whose childIndex is -1.
        return mFlatItems.get(flatPosition).childIndex < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH pvh = onCreateParentViewHolder(viewGroup, viewType);
            // This back reference is how a holder reaches this adapter to expand or collapse its
            // parent.
            pvh.mExpandableAdapter = this;
            return pvh;
        }
        CVH cvh = onCreateChildViewHolder(viewGroup, viewType);
        cvh.mExpandableAdapter = this;
        return cvh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        FlatItem<P, C> item = mFlatItems.get(flatPosition);
        if (item.childIndex < 0) {
            PVH pvh = (PVH) holder;
            pvh.mExpandableAdapter = this;
            pvh.mParent = item.parent;
            // The state is pushed on every bind, so a recycled holder never keeps the state of the
            // row it showed before.
            pvh.setExpanded(mEntries.get(item.parentIndex).expanded);
            // The whole row toggles on click only when the holder opts in.
            if (pvh.shouldItemViewClickToggleExpansion()) {
                pvh.setMainItemClickToExpand();
            }
            // Receives the parent's index in mEntries, not flatPosition.
            onBindParentViewHolder(pvh, item.parentIndex, item.parent);
        } else {
            CVH cvh = (CVH) holder;
            cvh.mExpandableAdapter = this;
            cvh.mChild = item.child;
            onBindChildViewHolder(cvh, item.parentIndex, item.childIndex, item.child);
        }
    }

    /**
     * Called by a parent holder when its row is clicked open.
     */
    void expandParentFromViewHolder(int parentPosition) {
        ParentEntry<P> entry = mEntries.get(parentPosition);
        // Already open: no notify and no listener call.
        if (entry.expanded) {
            return;
        }
        entry.expanded = true;
        rebuildFlatList();
        // Looked up after the rebuild; the parent's own row does not move when it expands.
        int flatParent = getFlatParentPosition(parentPosition);
        // childrenOf reads getChildList again, so the count matches the rows just built.
        int childCount = childrenOf(entry.parent).size();
        if (childCount > 0) {
            // For example, a parent row at 2 with 3 children inserts rows 3, 4 and 5.
            notifyItemRangeInserted(flatParent + 1, childCount);
        }
        // The listener runs after the notify and receives the parent index.
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onParentExpanded(parentPosition);
        }
    }

    /**
     * Called by a parent holder when its row is clicked closed.
     */
    void collapseParentFromViewHolder(int parentPosition) {
        ParentEntry<P> entry = mEntries.get(parentPosition);
        if (!entry.expanded) {
            return;
        }
        int flatParent = getFlatParentPosition(parentPosition);
        // Counted from the rows now shown, not from getChildList, because the child list may have
        // changed since the rows were built.
        int shownChildren = 0;
        for (FlatItem<P, C> item : mFlatItems) {
            if (item.parentIndex == parentPosition && item.childIndex >= 0) {
                shownChildren++;
            }
        }
        // The flag changes only after the count, while the old rows still exist.
        entry.expanded = false;
        rebuildFlatList();
        if (shownChildren > 0) {
            notifyItemRangeRemoved(flatParent + 1, shownChildren);
        }
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onParentCollapsed(parentPosition);
        }
    }

    private int getFlatParentPosition(int parentPosition) {
        // A linear scan that returns -1 when the parent has no row.
        for (int i = 0; i < mFlatItems.size(); i++) {
            FlatItem<P, C> item = mFlatItems.get(i);
            if (item.parentIndex == parentPosition && item.childIndex < 0) {
                return i;
            }
        }
        return -1;
    }

    private List<C> childrenOf(P parent) {
        List<C> children = parent.getChildList();
        // A null child list counts as empty, so the parent still shows and can toggle.
        return children != null ? children : new ArrayList<>();
    }

    /**
     * Makes one entry per parent of mParentList, in its order.
     */
    private void syncEntries(boolean preserveExpansionState) {
        // IdentityHashMap means the state follows the same parent object, so an equal but new
        // object starts again from isInitiallyExpanded.
        Map<P, Boolean> previous = new IdentityHashMap<>();
        if (preserveExpansionState) {
            for (ParentEntry<P> entry : mEntries) {
                previous.put(entry.parent, entry.expanded);
            }
        }
        mEntries.clear();
        // A null list leaves the adapter with no rows.
        if (mParentList == null) {
            return;
        }
        for (P parent : mParentList) {
            if (parent == null) {
                continue;
            }
            Boolean expanded = previous.get(parent);
            mEntries.add(new ParentEntry<>(parent, expanded != null ? expanded : parent.isInitiallyExpanded()));
        }
    }

    private void rebuildFlatList() {
        mFlatItems.clear();
        // Parent rows always appear, and child rows only under expanded parents, e.g. parents A
        // (open, 2 children) and B (closed) give rows A, A0, A1, B.
        for (int p = 0; p < mEntries.size(); p++) {
            ParentEntry<P> entry = mEntries.get(p);
            mFlatItems.add(new FlatItem<>(p, -1, entry.parent, null));
            if (entry.expanded) {
                List<C> children = childrenOf(entry.parent);
                for (int c = 0; c < children.size(); c++) {
                    mFlatItems.add(new FlatItem<>(p, c, entry.parent, children.get(c)));
                }
            }
        }
    }
}
