/*
 * Lists available surveys with a text filter, showing each one by a display name that depends on
 * the language flag. The adapter keeps two lists: the full set from the constructor and the
 * visible subset. filter rebuilds the visible list from the full one and refreshes the view, while
 * binding and item counts read only the visible list. Taps report a position within the filtered
 * list to an optional listener.
 */
package com.ixrivex.fieldForce.adapters.survey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.DataObjectHolder> {

    private final List<SurveyBean> mDisplayedValues;
    /**
     * Unfiltered copy of the constructor's list that nothing changes after construction, so each
     * filter call starts again from the full set.
     */
    private final List<SurveyBean> mOriginalValues;
    private final Activity activity;
    private OnClickListener onClickListener;
    /**
     * Passed to getDisplayName both when showing and when filtering, so matching uses the same
     * text the user sees.
     */
    private final boolean isDefaultLanguage;

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Adds no methods, so any OnItemClickListener can be passed to setOnItemClickListener as an
     * OnClickListener.
     */
    public interface OnItemClickListener extends OnClickListener {
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblSurvey;

        DataObjectHolder(View itemView) {

            super(itemView);

            lblSurvey = itemView.findViewById(R.id.lblSurvey);
            lblSurvey.setTypeface(AppHelper.getTypefaceMedium(activity));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (onClickListener != null) {
                // The position is an index into the filtered list, so it can differ from the
                // item's index in the original data.
                onClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public SurveyListAdapter(Activity activity, boolean isDefaultLangauge, List<SurveyBean> mDataset) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLangauge;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(mDataset);
        mDisplayedValues.addAll(mDataset);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.survey_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        SurveyBean _object = mDisplayedValues.get(position);
        holder.lblSurvey.setTag(_object);

        holder.lblSurvey.setText(_object.getDisplayName(isDefaultLanguage));
    }

    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void filter(String query) {

        // Clearing first means each call replaces the previous result rather than narrowing it
        // further.
        mDisplayedValues.clear();

        // An empty query restores every survey in its original order.
        if (query.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Matching is a case-insensitive substring test. For example, the query "aud" matches
            // the display name "Store Audit" because "store audit" contains "aud".
            String lowerQuery = query.toLowerCase();

            for (SurveyBean object : mOriginalValues) {

                String text = object.getDisplayName(isDefaultLanguage).toLowerCase();

                if (text.contains(lowerQuery)) {

                    mDisplayedValues.add(object);
                }
            }
        }

        // A full refresh is used because the visible list may have changed at any position.
        notifyDataSetChanged();
    }
}
