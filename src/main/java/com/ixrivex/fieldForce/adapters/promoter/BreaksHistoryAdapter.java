/*
 * Lists a visit's breaks, showing each break's name, its break-in and break-out times formatted
 * with DateTimeFormat.hm_a, and how long it lasted. The adapter holds the caller's list without
 * copying it, so the caller's later changes appear once the adapter is notified.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.Date;
import java.util.List;

public class BreaksHistoryAdapter extends RecyclerView.Adapter<BreaksHistoryAdapter.DataObjectHolder> {

    private final List<VisitBreaksBean> myDataSet;
    private final Activity activity;
    private final boolean isDefaultLanguage;


    public BreaksHistoryAdapter(Activity context, boolean isDefLang, List<VisitBreaksBean> visitBreaksBeans) {
        this.activity = context;
        this.isDefaultLanguage = isDefLang;
        this.myDataSet = visitBreaksBeans;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_breaks_list_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {

        VisitBreaksBean item = myDataSet.get(position);
        holder.txName.setText(item.getDisplayName(isDefaultLanguage));
        // A missing time clears the text so a recycled row shows no value left from an earlier
        // break.
        if (item.getBreakInTime() != null) {
            Date date = item.getBreakInTime();
            String time = DateTimeFormat.hm_a.getDateFormat().format(date);
            holder.txtBreakIn.setText(time);
        } else {
            holder.txtBreakIn.setText("");
        }

        if (item.getBreakOutTime() != null) {
            Date date = item.getBreakOutTime();
            String time = DateTimeFormat.hm_a.getDateFormat().format(date);
            holder.txtBreakOut.setText(time);
        } else {
            holder.txtBreakOut.setText("");
        }
        try {

            // If either time is null, getTime throws, and the catch below logs it and leaves the
            // duration empty.
            Date date1 = item.getBreakOutTime();
            Date date2 = item.getBreakInTime();
            // Example: break-out minus break-in of 3,905,000 ms gives 5 seconds, 5 minutes and 1
            // hour, shown as "1:5 h". Minutes are not zero-padded, and hours are taken modulo 24,
            // so 25 hours shows as 1.
            long diff = date1.getTime() - date2.getTime();
            long seconds = diff / 1000 % 60;
            long minutes = diff / (60 * 1000) % 60;
            long hours = diff / (60 * 60 * 1000) % 24;

            String result;
            // The largest nonzero unit picks the format: 0 hours and 12 minutes shows "12 min",
            // and anything under a minute shows seconds only.
            if (hours != 0) {
                result = hours + ":" + minutes + " h";
            } else if (minutes != 0) {
                result = minutes + " min";
            } else {
                result = seconds + " sec";
            }

            holder.txtDuration.setText(result);

        } catch (Exception e) {
            e.printStackTrace();
            holder.txtDuration.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Looks up the four text views once and gives each the light typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txName;
        TextView txtBreakIn;
        TextView txtBreakOut;
        TextView txtDuration;

        DataObjectHolder(View v) {
            super(v);
            txName = (TextView) v.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceLight(activity));
            txtBreakIn = (TextView) v.findViewById(R.id.txtBreakIn);
            txtBreakIn.setTypeface(AppHelper.getTypefaceLight(activity));
            txtBreakOut = (TextView) v.findViewById(R.id.txtBreakOut);
            txtBreakOut.setTypeface(AppHelper.getTypefaceLight(activity));
            txtDuration = (TextView) v.findViewById(R.id.txtDuration);
            txtDuration.setTypeface(AppHelper.getTypefaceLight(activity));
        }
    }
}
