/*
 * Shows the visits the user has picked as a scrolling list, one row per key of a caller-owned map,
 * and lets each row be edited or removed. In user mode a row shows the target user with a branch
 * picker and a visit-type picker. Otherwise it shows the branch and, when allowed, a visit-type
 * picker. Clearing a pick changes the shared bean and redraws that row, while choosing a branch or
 * visit type is passed to the listener. Deleting a row removes it from both the key list and the
 * map, then reports the id, so the listener must be set before rows are clicked.
 */
package com.ixrivex.fieldForce.adapters.stores;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.VisitType;
import com.ixrivex.fieldForce.objects.addStore.AddVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterAddNewSchedule extends RecyclerView.Adapter<AdapterAddNewSchedule.ViewHolder> {

    /**
     * Row keys in display order; position i shows the bean visitsSelected.get(mData.get(i)).
     */
    private final List<Long> mData;
    private final Activity activity;
    private OnClickListener onClickListener;
    /**
     * Compared with the id of VisitType.USER to pick the user layout or the branch layout for
     * every row.
     */
    private final int visitTypeId;
    private final boolean canAddVisitType;
    private final boolean isDefaultLanguage;
    /**
     * Shared with the caller: deleting a row removes its entry here, and the clear buttons change
     * the beans in place.
     */
    private final Map<Long, AddVisitBean> visitsSelected;

    public AdapterAddNewSchedule(Activity activity, boolean isDefaultLanguage, int visitTypeId, boolean canAddVisitType, Map<Long, AddVisitBean> visitsSelected) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.visitTypeId = visitTypeId;
        this.canAddVisitType = canAddVisitType;
        this.visitsSelected = visitsSelected;
        // The keys are copied once, so row order follows the map's iteration order at
        // construction. Only deleteItemByPos changes this list afterwards, so keys added to the map
        // later get no row.
        this.mData = new ArrayList<>(visitsSelected.keySet());
    }

    // inflates the cell layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.new_store_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the text in each cell
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The bean is looked up on every bind, so changes made to it elsewhere show up the next
        // time the row is bound.
        Long id = mData.get(position);
        AddVisitBean visitSelected = visitsSelected.get(id);

        // When the key has no bean, none of the binding below runs.
        if (visitSelected != null) {

            // The bean is kept in the tag so the click handlers read whichever bean the holder
            // shows when clicked, not the one from an earlier bind.
            holder.lblStore.setTag(visitSelected);
            // All three sections are hidden first, because a recycled holder keeps the visibility
            // left by its previous row.
            holder.linearVisitType.setVisibility(View.GONE);
            holder.branchesRelative.setVisibility(View.GONE);
            holder.visitTypeRelative.setVisibility(View.GONE);

            // User mode: the pickers are shown only once a target user is chosen, and the branch
            // picker shows the prompt in the accent colour until a branch is set, then the name in
            // black with a clear button.
            if (visitTypeId == VisitType.USER.getId()) {

                if (visitSelected.getTargetUserSelected() != null) {

                    holder.lblStore.setText(visitSelected.getTargetUserSelected().getDisplayName(isDefaultLanguage));

                    holder.linearVisitType.setVisibility(View.VISIBLE);
                    holder.visitTypeRelative.setVisibility(View.VISIBLE);
                    holder.branchesRelative.setVisibility(View.VISIBLE);
                    holder.branchesClear.setVisibility(View.GONE);
                    holder.branchesSpinner.setText(activity.getResources().getString(R.string.select_branch));
                    holder.branchesSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                    if (visitSelected.getBranchBeanSelected() != null) {
                        holder.branchesSpinner.setText(visitSelected.getBranchBeanSelected().getDisplayName(isDefaultLanguage));
                        holder.branchesSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.branchesClear.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                if (visitSelected.getBranchBeanSelected() != null) {

                    holder.lblStore.setText(visitSelected.getBranchBeanSelected().getDisplayName(isDefaultLanguage));

                    // For example, a branch with id 0 leaves the visit-type picker hidden even
                    // when canAddVisitType is true.
                    if (canAddVisitType && visitSelected.getBranchBeanSelected().getBranchId() != 0) {
                        holder.linearVisitType.setVisibility(View.VISIBLE);
                        holder.visitTypeRelative.setVisibility(View.VISIBLE);
                    }
                }

            }

            // The visit-type picker is reset to its prompt on every bind, even when its section
            // stays hidden.
            holder.visitTypeClear.setVisibility(View.GONE);
            holder.visitTypeSpinner.setText(activity.getResources().getString(R.string.select_visitType));
            holder.visitTypeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            if (visitSelected.getVisitTypeSelected() != null) {
                holder.visitTypeSpinner.setText(visitSelected.getVisitTypeSelected().getDisplayName(isDefaultLanguage));
                holder.visitTypeSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                holder.visitTypeClear.setVisibility(View.VISIBLE);
            }

            holder.branchesSpinner.setOnClickListener(v -> {
                AddVisitBean addVisitBean = (AddVisitBean) holder.lblStore.getTag();
                // The holder's current position is used rather than the position argument, which
                // goes stale once earlier rows are deleted.
                onClickListener.onSelectBranchClick(holder.getBindingAdapterPosition(), addVisitBean);
            });

            holder.branchesClear.setOnClickListener(v -> {
                AddVisitBean addVisitBean = (AddVisitBean) holder.lblStore.getTag();
                // Clearing changes the shared bean, and rebinding the row then redraws the branch
                // prompt.
                addVisitBean.setBranchBeanSelected(null);
                notifyItemChanged(holder.getBindingAdapterPosition());
            });

            holder.visitTypeSpinner.setOnClickListener(v -> {
                AddVisitBean addVisitBean = (AddVisitBean) holder.lblStore.getTag();
                onClickListener.onAddVisitTypeClick(holder.getBindingAdapterPosition(), addVisitBean);
            });

            holder.visitTypeClear.setOnClickListener(v -> {
                AddVisitBean addVisitBean = (AddVisitBean) holder.lblStore.getTag();
                addVisitBean.setVisitTypeSelected(null);
                notifyItemChanged(holder.getBindingAdapterPosition());
            });

            holder.image_x_button.setOnClickListener(v -> deleteItemByPos(holder.getBindingAdapterPosition()));
        }
    }

    /**
     * Removes the row's key from the list and its entry from the map, animates the removal, then
     * reports the id. An out-of-range position, such as -1 for a holder with no position, throws
     * at the first get and is caught, so nothing is removed.
     */
    public void deleteItemByPos(int position) {
        try {
            Long id = mData.get(position);
            mData.remove(position);
            visitsSelected.remove(id);
            notifyItemRemoved(position);

            onClickListener.onDeleteButtonClick(id);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null or empty list both give 0; otherwise the row count equals the number of keys.
        return mData == null || mData.size() == 0 ? 0 : mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageButton image_x_button;
        TextView lblStore, visitTypeSpinner,branchesSpinner;
        ImageView visitTypeClear,branchesClear;
        LinearLayout linearVisitType;
        RelativeLayout branchesRelative, visitTypeRelative;

        ViewHolder(View itemView) {
            super(itemView);

            lblStore = itemView.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearVisitType = itemView.findViewById(R.id.linearVisitType);
            visitTypeRelative = itemView.findViewById(R.id.visitTypeRelative);
            visitTypeSpinner = itemView.findViewById(R.id.visitTypeSpinner);
            visitTypeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

            visitTypeClear = itemView.findViewById(R.id.visitTypeClear);
            branchesRelative = itemView.findViewById(R.id.branchesRelative);
            branchesSpinner = itemView.findViewById(R.id.branchesSpinner);
            branchesSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            branchesClear = itemView.findViewById(R.id.branchesClear);
            image_x_button = itemView.findViewById(R.id.image_x_button);
        }
    }

    /**
     * Receives the branch, visit-type and delete clicks; the handlers call it without a null
     * check.
     */
    public void setOnItemClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    @SuppressWarnings("all")
    public interface OnClickListener {
        void onDeleteButtonClick(Long id);

        void onSelectBranchClick(Integer pos, AddVisitBean addVisitBean);

        void onAddVisitTypeClick(Integer pos, AddVisitBean addVisitBean);
    }
}
