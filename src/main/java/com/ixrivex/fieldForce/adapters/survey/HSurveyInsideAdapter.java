package com.ixrivex.fieldForce.adapters.survey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.HQuestionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

/**
 * Read-only list of answered survey questions, one row per HQuestionBean. There is no click
 * handling.
 */
public class HSurveyInsideAdapter extends RecyclerView.Adapter<HSurveyInsideAdapter.DataObjectHolder> {

    private final List<HQuestionBean> myDataSet;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public HSurveyInsideAdapter(Activity activity, boolean isDefaultLanguage, List<HQuestionBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.history_survey_item, parent, false);
        return new DataObjectHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HQuestionBean bean = myDataSet.get(position);
        // The title joins question and section with " - ". For example, question "Shelf count" in
        // section "Aisle 3" shows as "Shelf count - Aisle 3". Both parts follow the same language
        // flag as the answer.
        holder.txtQuestion.setText(String.format("%s - %s", bean.getDisplayQuestionName(isDefaultLanguage), bean.getDisplaySectionName(isDefaultLanguage)));
        holder.txtAnswer.setText(bean.getDisplayValue(isDefaultLanguage));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion;
        TextView txtAnswer;

        /**
         * Typefaces are set once here, so binding only changes text.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtQuestion.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            txtAnswer.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
