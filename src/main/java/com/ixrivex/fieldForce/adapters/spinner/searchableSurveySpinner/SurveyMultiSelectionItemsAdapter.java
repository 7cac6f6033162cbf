/*
 * Shows survey options as a checkbox list, where a row is checked when its option id is a key in
 * the supplied value map. The adapter keeps the full option list and a displayed subset, and
 * `filter` rebuilds the subset by a case-insensitive substring match on the name or alternate
 * name. Tapping a row flips its checkbox and passes the option and its new state to the listener.
 * The adapter never writes to the map itself, so the listener's owner must update it, and
 * `checkIfAllItemsSelected` then reads it to judge the visible rows.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SurveyMultiSelectionItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every option given at construction, in the caller's order; `filter` reads this list and
     * never changes it.
     */
    private final List<OptionBean> mOriginalValues;
    /**
     * The rows actually bound, which is either all of `mOriginalValues` or the subset that matched
     * the last filter text.
     */
    private final List<OptionBean> mDisplayedValues;
    private final boolean isDefaultLanguage;
    private final Activity activity;
    private OnClickListener onClickListener;
    /**
     * Selected options keyed by option id; only key presence matters for the checked state, and a
     * null map shows every row unchecked.
     */
    private Map<Integer, OptionBean> valuesMap;

    /**
     * Both lists are filled from new copies, so later changes to the caller's list do not alter
     * the rows.
     */
    SurveyMultiSelectionItemsAdapter(Activity activity, boolean isDefaultLanguage, List<OptionBean> optionBeans, Map<Integer, OptionBean> valuesMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.valuesMap = valuesMap;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(optionBeans);
        mDisplayedValues.addAll(optionBeans);
    }

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.select_all_item, parent, false);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionBean item = mDisplayedValues.get(position);
        ((BodyViewHolder) holder).populate(item);
    }

    @Override
    public int getItemCount() {
        // An empty displayed list and a null one both count as zero rows.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }
        return 0;
    }

    /**
     * Returns true only if every displayed row's id is a key in the map. An empty list or a null
     * map gives false, so the select-all box is never ticked for an empty filter result. Example:
     * displayed ids 3 and 5 with map keys {3, 5, 8} gives true; map keys {3} gives false at id 5.
     */
    public boolean checkIfAllItemsSelected() {
        if (mDisplayedValues == null || mDisplayedValues.size() <= 0) return false;
        for (int i = 0; i < mDisplayedValues.size(); i++) {
            OptionBean item = mDisplayedValues.get(i);
            if (valuesMap != null) {
                if (valuesMap.get(item .getId()) != null){
                    continue;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty text restores the full list. Otherwise, with "ap" the option named "Apple" matches on
     * its name, and an option whose name lacks "ap" but whose alt name is "Grape" matches on the
     * alt name. The else-if adds each option at most once, and null options or names are skipped.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            if (mOriginalValues != null)
                for (OptionBean item : mOriginalValues) {
                    if (item != null) {
                        if (item.getName() != null && item.getName().toLowerCase().contains(charText.toLowerCase())) {
                            mDisplayedValues.add(item);
                        }else if (item.getAltName() != null && item.getAltName().toLowerCase().contains(charText.toLowerCase())) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
        }
        // Rebinds every row, so checkboxes also pick up any map change made since the last bind.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public List<OptionBean> getmOriginalValues() {
        return mOriginalValues;
    }

    public List<OptionBean> getmDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * Receives the tapped option and the checkbox state after the toggle, so true means the option
     * was just checked.
     */
    public interface OnClickListener {
        void OnCheckedChangeListener(OptionBean optionBean, boolean value);
    }

    /**
     * Replaces the map that later binds and `checkIfAllItemsSelected` consult; callers still need
     * to trigger a rebind.
     */
    public void setValuesMap(Map<Integer, OptionBean> valuesMap) {
        this.valuesMap = valuesMap;
    }

    private class BodyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearSelectAll;
        TextView txtText;
        CheckBox checkbox;

        private BodyViewHolder(View itemView) {
            super(itemView);
            linearSelectAll = itemView.findViewById(R.id.linearSelectAll);
            txtText = itemView.findViewById(R.id.txtText);
            checkbox = itemView.findViewById(R.id.checkbox);
            // The checkbox ignores taps and focus, so the row's click listener is the only way to
            // toggle it, which keeps the toggle and the callback together.
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
        }

        private void populate(final OptionBean item) {
            checkbox.setTag(item);
            txtText.setText(item.getDisplayName(isDefaultLanguage));
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Holders are recycled, so the box is reset before the map is checked; otherwise a row
            // could keep the tick of a previously bound option.
            checkbox.setChecked(false);
            if (valuesMap != null) {
                if (valuesMap.get(item.getId()) != null){
                    checkbox.setChecked(true);
                }
            }

            // `setOnItemClickListener` must have been called before a row is tapped, because the
            // listener is called without a null check.
            linearSelectAll.setOnClickListener(view -> {
                checkbox.setChecked(!checkbox.isChecked());
                // The option is read from the tag set in this bind, so it is the option currently
                // shown in this recycled holder.
                OptionBean optionBean = (OptionBean) checkbox.getTag();
                onClickListener.OnCheckedChangeListener(optionBean, checkbox.isChecked());
            });
        }
    }
}
