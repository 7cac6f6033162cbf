/*
 * Shows finished survey visits in a RecyclerView, with each row giving the survey's name, its
 * start and end times and a map button. The constructor takes a private snapshot of the supplied
 * list, and onBindViewHolder fills each recycled holder from that snapshot. It also stores the
 * bean as the label's tag, so the map button can read back the bean bound to that row. Row taps
 * are passed with their adapter position to an optional listener set through
 * setOnItemClickListener.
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
import com.ixrivex.fieldForce.objects.survey.SurveyTakenBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class SurveyFinishedListAdapter extends RecyclerView.Adapter<SurveyFinishedListAdapter.DataObjectHolder> {

    /**
     * Private copy of the constructor's list, read by getItemCount and onBindViewHolder and handed
     * out directly by getmDisplayedValues.
     */
    private final List<SurveyVisitBean> mDisplayedValues;
    private final Activity activity;
    /**
     * Optional and may stay null; row taps do nothing until setOnItemClickListener supplies a
     * listener.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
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
            // The survey_editable_item layout has a copy button, which is always hidden in this
            // list.
            imgCopy.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (onClickListener != null) {
                // getAdapterPosition gives the row's current index in the adapter, which can be
                // RecyclerView.NO_POSITION while the row is being removed or a layout is pending,
                // so listeners should check it before indexing.
                onClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public SurveyFinishedListAdapter(Activity activity, List<SurveyVisitBean> mDataset) {

        this.activity = activity;
        // Copying means later changes to the caller's list do not alter what this adapter shows.
        mDisplayedValues = new ArrayList<>();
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
        // The tag is set before the null check so the map listener below can fetch the bean bound
        // to this holder at click time.
        holder.lblSurvey.setTag(_object);
        if (_object != null) {
            // A null or empty filed name falls back to the survey's own name.
            if(_object.getSurveyFiledName() != null && !_object.getSurveyFiledName().equals("")){
                holder.lblSurvey.setText(_object.getSurveyFiledName());
            }
            else{
                holder.lblSurvey.setText(_object.getSurveyName());
            }

            // Any exception while formatting the start time leaves the field blank instead of
            // stopping the bind; the end time below is handled the same way.
            try{
                holder.txtCheckIn.setText(DateTimeFormat.hm_a.getDateFormat().format(_object.getStartTime()));
            }
            catch (Exception e){
                holder.txtCheckIn.setText("");
            }

            try{
                holder.txtCheckOut.setText(DateTimeFormat.hm_a.getDateFormat().format(_object.getEndTime()));
            }
            catch (Exception e){
                holder.txtCheckOut.setText("");
            }

            // The listener is replaced on every bind, so a recycled holder never keeps a listener
            // from an earlier row.
            holder.imgStartMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{
                        SurveyTakenBean takenBean = (SurveyTakenBean) holder.lblSurvey.getTag();
                        // Uses the start location both as the point and as the search query of a
                        // geo: URI and asks the system to open it; any exception, including no app
                        // to handle it, is caught and the tap does nothing.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + takenBean.getStartLocation() + "?q=" + takenBean.getStartLocation()));
                        activity.startActivity(mapIntent);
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
     * Returns the live backing list, not a copy, so a caller that changes it must notify the
     * adapter.
     */
    public List<SurveyVisitBean> getmDisplayedValues(){
        return mDisplayedValues;
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
