/*
 * Shows the change log of an asset maintenance case as a read-only list, one row per entry with
 * the user, an optional description, a status name and a formatted date. The status text depends
 * on the isDefaultLanguage flag given at construction, which the bean uses to choose its display
 * name. The list is copied once in the constructor, and there is no filter, listener or removal,
 * so the shown rows stay as given.
 */
package com.ixrivex.fieldForce.adapters.assetManagement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseChangeLogsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AssetMaintenanceCaseChangesLogsAdapter extends RecyclerView.Adapter<AssetMaintenanceCaseChangesLogsAdapter.DataObjectHolder> {
    /**
     * Passed to getDisplayStatusName on every bind and fixed for the life of the adapter.
     */
    private final boolean isDefaultLanguage;
    private final List<AssetMaintenanceCaseChangeLogsBean>  mOriginalValues;
    private final List<AssetMaintenanceCaseChangeLogsBean>  mDisplayedValues;
    private final Activity activity;

    public AssetMaintenanceCaseChangesLogsAdapter(Activity activity, boolean isDefaultLanguage, List<AssetMaintenanceCaseChangeLogsBean> items) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(items);
        this.mDisplayedValues.addAll(items);
    }

    @Override
    public AssetMaintenanceCaseChangesLogsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View view = inflater.inflate(R.layout.activity_asset_maintenance_case_changes_logs_row, parent, false);

        return new AssetMaintenanceCaseChangesLogsAdapter.DataObjectHolder(view);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblUserName;
        TextView lblDescription;
        TextView lblStatus;
        TextView lblDate;

        /**
         * Looks up the four labels once per holder and sets the medium typeface on each, so
         * binding only changes text and visibility.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            lblUserName = (TextView) itemView.findViewById(R.id.lblUserName);
            lblUserName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblDescription = (TextView) itemView.findViewById(R.id.lblDescription);
            lblDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblStatus = (TextView) itemView.findViewById(R.id.lblStatus);
            lblStatus.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public void onBindViewHolder(final AssetMaintenanceCaseChangesLogsAdapter.DataObjectHolder holder, int position) {
        final AssetMaintenanceCaseChangeLogsBean bean = this.mDisplayedValues.get(position);
        // Null entries are skipped without touching the row.
        if(bean != null){
            holder.lblUserName.setText(bean.getUserName());
            // The description label is hidden for null or empty text and shown otherwise. Both
            // branches are needed because holders are reused, so a label hidden for one entry must
            // be made visible again for the next.
            if(bean.getDescription() != null && !bean.getDescription().equals("")) {
                holder.lblDescription.setText(bean.getDescription());
                holder.lblDescription.setVisibility(View.VISIBLE);
            } else {
                holder.lblDescription.setVisibility(View.GONE);
            }
            holder.lblStatus.setText(bean.getDisplayStatusName(isDefaultLanguage));
            holder.lblDate.setText(DateUtils.getDisplayedDate(bean.getDate()));
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the shown list; an empty list gives 0 through either branch.
        return (this.mDisplayedValues != null && this.mDisplayedValues.size() != 0) ? this.mDisplayedValues.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id follows the position, not the entry.
        return position;
    }
}
