/*
 * Lists survey options as plain text rows, keeping every option given and a filtered subset that
 * is actually displayed. `filter` rebuilds the subset with a case-insensitive substring match on
 * the name or alternate name. Tapping a row hides the keyboard and passes the bound option to the
 * listener, so `setOnItemClickListener` must be called before any row is tapped.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SurveyRankSpinnerItemsAdapter extends RecyclerView.Adapter<SurveyRankSpinnerItemsAdapter.DataObjectHolder> {
    private final List<OptionBean> mOriginalValues;
    private final List<OptionBean> mDisplayedValues;
    private final boolean isDefaultLanguage;
    private final Activity activity;
    private OnClickListener onClickListener;

    /**
     * Both lists are filled from new copies, so later changes to the caller's list do not affect
     * the rows shown.
     */
    SurveyRankSpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, List<OptionBean> optionBeans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(optionBeans);
        mDisplayedValues.addAll(optionBeans);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        OptionBean optionBean = mDisplayedValues.get(position);
        // The option is stored as the row's tag, and the click handler reads it back from there.
        holder.view.setTag(optionBean);
        holder.title.setText(optionBean.getDisplayName(isDefaultLanguage));
        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        // A new click listener is attached on every bind, which replaces the one left by the
        // option that was previously bound to this recycled holder.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(activity, holder.view);
                OptionBean optionBean = (OptionBean) holder.view.getTag();
                onClickListener.onItemClick(optionBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Empty text restores every option. Otherwise an option is kept if its name or its alt name
     * contains the text, ignoring case. For example, "ro" keeps "Rose", and an option with a null
     * name is still kept if its alt name is "Rouge".
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (OptionBean item : mOriginalValues) {
                if ((item.getName() != null && item.getName().toLowerCase().contains(charText.toLowerCase()))
                        || (item.getAltName() != null && item.getAltName().toLowerCase().contains(charText.toLowerCase()))) {
                    mDisplayedValues.add(item);
                } else {
                    Log.d("", "");
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the single option whose row was tapped.
     */
    public interface OnClickListener {
        void onItemClick(OptionBean optionBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            // The font is set once when the holder is created, not on each bind.
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
