/*
 * Shows answer options as checkbox rows for a multiple-choice survey question. A row is checked
 * when valuesMap holds a non-null entry under the option's id. Tapping the row or the checkbox
 * flips the box on screen and reports the option to the listener. The adapter never writes to
 * valuesMap, so a selection only stays after rebinding if the caller updates the map it passed in.
 */
package com.ixrivex.fieldForce.adapters.survey;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectionAdapter extends RecyclerView.Adapter<MultiSelectionAdapter.DataObjectHolder> {

    /**
     * The caller's map, read on every bind; it is replaced with an empty map only when null.
     */
    private Map<Integer, OptionBean> valuesMap;
    private final List<OptionBean> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public MultiSelectionAdapter(Activity activity, boolean isDefaultLanguage, Map<Integer, OptionBean> valuesMap, List<OptionBean> values) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.valuesMap = valuesMap;
        // The options are copied into a new list, so later changes to the caller's list do not
        // change the rows.
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(values);
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.survey_answer_multi_choice_item, parent, false);
        return new DataObjectHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // Reset first because holders are recycled and would otherwise show the previous option's
        // text or checked state.
        holder.txtText.setText("");
        holder.checkbox.setChecked(false);

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final OptionBean bean = mDisplayedValues.get(position);
        if (bean != null) {
            // The bound option is stored on the checkbox so the click handlers read whichever
            // option this holder currently shows, not one captured from an earlier bind.
            holder.checkbox.setTag(bean);
            holder.txtText.setText(bean.getDisplayName(isDefaultLanguage));

            // A null map becomes an empty LinkedHashMap, so every option starts unchecked; this
            // new map is not shared with the caller.
            if (valuesMap == null) {
                valuesMap = new LinkedHashMap<>();
            }

            // Example: with map {5 → option} and an option whose id is 5, the box is checked; with
            // id 6 it stays unchecked from the reset above.
            if (valuesMap.get(bean.getId()) != null) {
                holder.checkbox.setChecked(true);
            }

            // A tap on the row flips the box by hand and then reports the option, matching the
            // checkbox's own click, which toggles itself before its click handler runs.
            holder.linearChoices.setOnClickListener(v -> {
                holder.checkbox.setChecked(!holder.checkbox.isChecked());
                OptionBean bean1 = (OptionBean) holder.checkbox.getTag();
                onClickListener.OnCheckedChangeListener(bean1);

            });


            // The CheckBox has already toggled itself by the time this runs, so only the report is
            // needed.
            holder.checkbox.setOnClickListener(v -> {
                OptionBean bean12 = (OptionBean) holder.checkbox.getTag();
                onClickListener.OnCheckedChangeListener(bean12);
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Returns the number of copied options, which is 0 for an empty list.
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearChoices;
        private final TextView txtText;
        private final CheckBox checkbox;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearChoices = itemView.findViewById(R.id.linearChoices);
            txtText = itemView.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Item ids are simply positions, so they do not follow an option if the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the option whose checkbox was just toggled on screen.
     */
    public interface OnClickListener {
        void OnCheckedChangeListener(OptionBean bean);
    }
}
