/*
 * Feeds a RecyclerView with one row per UserSchedule entry, in list order. onCreateViewHolder
 * inflates the row layout, and the ViewHolder looks up its three views once and gives the label
 * the medium typeface. onBindViewHolder then fills those views for a position and stores the bound
 * schedule as the tag of the row container. The click handler reads that tag back, so a tap
 * reports the schedule the row last showed. The item listener is optional and can be set or
 * replaced at any time, because it is read when the tap happens, not when the row is bound.
 */
package com.ixrivex.fieldForce.adapters.schedule;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and, from the ViewHolder, to look up the typeface.
     */
    private final Activity context;
    /**
     * Kept as the caller's own list, not copied, so getItemCount follows its current size.
     */
    private final List<UserSchedule> myDataSet;
    private OnClickListener onClickListener;
    /**
     * Passed to getDisplayDayName to choose which language the day label uses.
     */
    private final boolean isDefaultLanguage;

    public interface OnClickListener {
        void onItemClick(UserSchedule item);
    }

    public ScheduleAdapter(Activity context, boolean isDefaultLanguage, List<UserSchedule> myDataSet) {
        this.context = context;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scheduling_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserSchedule schedule = myDataSet.get(position);
        // The tag is overwritten on every bind, so a recycled row never reports the schedule it
        // showed before.
        holder.relativeItem.setTag(schedule);
        // A fresh listener is attached at each bind. The field is checked inside onClick, so a
        // listener registered after binding still gets taps, and nothing is called while it is
        // null.
        holder.relativeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    UserSchedule item = (UserSchedule) holder.relativeItem.getTag();
                    onClickListener.onItemClick(item);
                }
            }
        });
        holder.label.setText(schedule.getDisplayDayName(this.isDefaultLanguage));
        // Only a non-null id is applied. A null id clears the circle's image.
        if (schedule.getImageId() != null)
        {
            holder.circle.setImageResource(schedule.getImageId());
        }
        else
        {
            holder.circle.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeItem;
        TextView label;
        ImageView circle;

        /**
         * The lookups and the typeface run once per inflated row; binding only writes into these
         * fields.
         */
        ViewHolder(View inflate) {
            super(inflate);
            relativeItem = inflate.findViewById(R.id.relativeItem);
            label = inflate.findViewById(R.id.text);
            label.setTypeface(AppHelper.getTypefaceMedium(context));
            circle = inflate.findViewById(R.id.circle_image);

        }
    }
}
