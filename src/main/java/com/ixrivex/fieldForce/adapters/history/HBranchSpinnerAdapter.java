/*
 * Backs a branch spinner over a list of stores, in which position 0 always shows a localized
 * "select branch" placeholder in the accent color and every later position shows that store's
 * display branch name in gray. The closed view and the drop-down rows use the same layout and the
 * same rendering, and reuse views through a holder kept in the view's tag.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HBranchSpinnerAdapter extends ArrayAdapter<StoreInfoBean> {

    private final List<StoreInfoBean> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final boolean isDefaultLanguage;
    public Boolean selected = false;

    public HBranchSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<StoreInfoBean> items) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, items);
        // Same list handed to ArrayAdapter, so index positions here match the adapter's count;
        // with five stores the spinner shows the placeholder plus four branch names.
        data = items;
        this.isDefaultLanguage = isDefaultLanguage;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final MyViewHolder holder;
        // A new view is inflated only when none is offered for reuse; otherwise the holder saved
        // in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Position 0 is the "select branch" placeholder
        if (position == 0) {
            holder.title.setText(activity.getResources().getString(R.string.select_branch));
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            // The store at index 0 is never shown, so callers must reserve that slot.
            StoreInfoBean item = data.get(position);
            holder.title.setText(item.getDisplayBranchName(isDefaultLanguage));
            // The gray color is set again here because a reused view may still carry the
            // placeholder's accent color.
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Rendering matches getView, so the open list and the closed spinner show the same
        // placeholder text and branch names.
        if (position == 0) {
            holder.title.setText(activity.getResources().getString(R.string.select_branch));
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            StoreInfoBean item = data.get(position);
            holder.title.setText(item.getDisplayBranchName(isDefaultLanguage));
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    /**
     * Caches the single text view and applies the medium typeface once, when the view is first
     * inflated.
     */
    private class MyViewHolder {
        TextView title;

        MyViewHolder(View view) {
            title = view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
