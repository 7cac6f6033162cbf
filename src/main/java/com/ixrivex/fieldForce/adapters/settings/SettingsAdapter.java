/*
 * Shows a snapshot of SettingBean entries as clickable rows, each with an icon, a title and a
 * description. The constructor copies the given list into its own ArrayList, so later changes to
 * the caller's list do not reach the adapter. A row tap sends the row's current adapter position
 * to the registered OnClickListener, and the caller turns that position into the setting's id
 * through getItemByPos. The listener is read without a null check when a tap happens, so it needs
 * to be registered before rows can be tapped.
 */
package com.ixrivex.fieldForce.adapters.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.settings.SettingBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.DataObjectHolder> {

    private OnClickListener onClickListener;
    /**
     * Filled once in the constructor; nothing in this class adds or removes entries afterward.
     */
    private final List<SettingBean> mDisplayedValues;
    private final Activity activity;

    public SettingsAdapter(Activity activity, List<SettingBean> data) {
        this.activity = activity;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(data);
    }

    public interface OnClickListener {
        void onClick(Integer position);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblTitle, lblDescription;
        ImageView icon;

        DataObjectHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblDescription = itemView.findViewById(R.id.lblDescription);
            lblDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            icon = itemView.findViewById(R.id.icon);
            // The position is read at click time, so it reflects where the row sits now, not where
            // it was when the holder was created; it can be RecyclerView.NO_POSITION while the row
            // is being removed.
            itemView.setOnClickListener(view -> onClickListener.onClick(getBindingAdapterPosition()));
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_settings_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        SettingBean settingBean = mDisplayedValues.get(position);
        // A null entry is skipped, and that row's views are not written for this bind.
        if (settingBean != null) {
            holder.icon.setImageResource(settingBean.getImageResId());
            // Title and description are trimmed before display, so whitespace around the bean text
            // is never shown.
            holder.lblTitle.setText(settingBean.getTitle().trim());
            holder.lblDescription.setText(settingBean.getDescription().trim());
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list and the list size otherwise.
        return ((mDisplayedValues == null) || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }

    /**
     * Maps a position, such as the one passed to OnClickListener.onClick, to the id of the setting
     * at that position; an out-of-range position throws from List.get.
     */
    public Integer getItemByPos(int adapterPos) {
        return mDisplayedValues.get(adapterPos).getId();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
