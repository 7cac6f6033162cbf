/*
 * Shows saved survey visits in a RecyclerView, with each row giving the name, the start time, a
 * map button and an optional copy button. Whether the copy button appears comes from
 * AppPreferences at the time each holder is created. onBindViewHolder stores the bean as the
 * label's tag, so the map and copy listeners read back the bean bound at click time. Copy clicks
 * hand that bean to onCopyClick, while row taps hand only a position to onItemClick.
 */
package com.ixrivex.fieldForce.adapters.survey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveySavedListAdapter extends RecyclerView.Adapter<SurveySavedListAdapter.DataObjectHolder> {

    private final List<SurveyVisitBean> mDisplayedValues;
    private final Activity activity;
    /**
     * One listener receives both row taps and copy clicks; it may be null.
     */
    private OnClickListener onClickListener;

    /**
     * Implementers receive the bean itself on copy, but only an adapter position on a row tap.
     */
    public interface OnClickListener {
        void onCopyClick(SurveyVisitBean object);

        void onItemClick(View view, int position);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblSurvey, txtCheckIn, txtCheckOut;
        ImageView imgStartMap, imgCopy;

        DataObjectHolder(View itemView) {

            super(itemView);

            lblSurvey = itemView.findViewById(R.id.lblSurvey);
            lblSurvey.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckIn = itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckOut = itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            imgStartMap = itemView.findViewById(R.id.imgStartMap);
            imgCopy = itemView.findViewById(R.id.imgCopySurvey);

            // The setting is read once when the holder is built, so a change to it reaches only
            // holders inflated afterwards.
            AppPreferences preferences = AppPreferences.getInstance(activity);

            if (preferences.getCanCopySurvey())
            {
                imgCopy.setVisibility(View.VISIBLE);
            }
            else
            {
                imgCopy.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (onClickListener != null) {
                onClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public SurveySavedListAdapter(Activity activity, List<SurveyVisitBean> mDataset) {

        this.activity = activity;
        mDisplayedValues = new ArrayList<>();
        // Copied so that later changes to the caller's list do not reach this adapter; nothing in
        // this adapter exposes or changes the copy.
        mDisplayedValues.addAll(mDataset);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.survey_editable_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        SurveyVisitBean _object = mDisplayedValues.get(position);
        holder.lblSurvey.setTag(_object);
        // A null entry skips every update, so its row keeps whatever the recycled holder showed
        // before.
        if (_object != null) {
            if(_object.getSurveyFiledName() != null && !_object.getSurveyFiledName().equals("")){
                holder.lblSurvey.setText(_object.getSurveyFiledName());
            }
            else{
                holder.lblSurvey.setText(_object.getSurveyName());
            }

            Date date = null;
            try{
                // The start time is wrapped in a Date as epoch milliseconds and formatted with
                // DateTimeFormat.hm_a; any exception leaves the field blank.
                date = new Date(_object.getStartTime());
                String _date = DateTimeFormat.hm_a.getDateFormat().format(date);
                holder.txtCheckIn.setText(_date);
            }
            catch (Exception e){
                holder.txtCheckIn.setText("");
            }

            // Saved entries show no end time, so the check-out field is hidden on every bind.
            holder.txtCheckOut.setVisibility(View.GONE);

            holder.imgStartMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        SurveyVisitBean takenBean = (SurveyVisitBean) holder.lblSurvey.getTag();
                        // Opens a geo: URI with the start location as both point and query; any
                        // exception, including no app to handle it, is swallowed.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + takenBean.getStartLocation() + "?q=" + takenBean.getStartLocation()));
                        activity.startActivity(mapIntent);
                    }
                    catch (Exception ignored){
                        Log.d("","");
                    }
                }
            });

            holder.imgCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        SurveyVisitBean takenBean = (SurveyVisitBean) holder.lblSurvey.getTag();
                        // If no listener has been set, this call throws and the catch below turns
                        // the click into a no-op.
                        onClickListener.onCopyClick(takenBean);
                    }
                    catch (Exception ignored){
                        Log.d("","");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Both onItemClick and onCopyClick are delivered to the listener given here; until one is set,
     * neither kind of click has any effect.
     */
    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
