/*
 * Shows a list of stores as rows with a check mark, so the user can pick several stores for a bulk
 * visit. Each row can show the branch name, target user, a cancelled label and an optional start
 * time. Rows are drawn from a filtered copy of the stores. The check state is redrawn on every
 * bind from the caller's selection list. A tap flips the check mark and reports the row position
 * through a static listener. The adapter itself never writes to the selection list, so the
 * caller's listener must add or remove the store there to keep the state through recycling.
 */
package com.ixrivex.fieldForce.adapters.visits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BulkVisitsAdapter extends RecyclerView.Adapter<BulkVisitsAdapter.DataObjectHolder> {
    /**
     * Static, so it is shared by every instance of this adapter, and the last call to
     * setOnItemClickListener wins. It must be set before any row is tapped, because the click
     * handler calls it directly.
     */
    private static MyClickListener myClickListener;
    /**
     * A full copy of the stores given to the constructor, used only as the source for filter.
     */
    private final List<Store> mOriginalValues;
    /**
     * The rows on screen. Positions from RecyclerView and from the listener index this list, not
     * mOriginalValues.
     */
    private final List<Store> mDisplayedValues;
    /**
     * The currently selected stores. It is kept as passed and only read here, with contains, which
     * uses Store's equality.
     */
    private final List<Store> s_Stores;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Keyed by store id. It is looked up per row only for the cancelled flag.
     */
    private final Map<Long, StatusBean> statusMap;

    public BulkVisitsAdapter(Activity activity, boolean isDefaultLanguage, List<Store> mStores, List<Store> s_Stores, Map<Long, StatusBean> statusMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.s_Stores = s_Stores;
        this.statusMap = statusMap;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        // Both lists start as separate copies, so filter can clear mDisplayedValues and still
        // rebuild it from mOriginalValues.
        mOriginalValues.addAll(mStores);
        mDisplayedValues.addAll(mStores);
    }

    @Override
    public BulkVisitsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.bulk_visit_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final BulkVisitsAdapter.DataObjectHolder holder, int position) {

        final Store store = mDisplayedValues.get(position);

        if (store != null) {
            holder.lblStoreName.setTag(store);
            holder.lblStoreName.setText(store.getDisplayBranchName(isDefaultLanguage));

            StatusBean statusBean = statusMap.get(store.getId());

            // Only an explicit TRUE shows the label. A missing bean or a null flag counts as not
            // cancelled.
            if (statusBean != null && statusBean.getIsCanceled() != null && statusBean.getIsCanceled()) {
                holder.lblCancelled.setVisibility(View.VISIBLE);
            } else {
                holder.lblCancelled.setVisibility(View.GONE);
            }


            if (store.getDisplayTargetUserName(isDefaultLanguage) == null || store.getDisplayTargetUserName(isDefaultLanguage).equals("")) {
                holder.lblTargetUser.setVisibility(View.GONE);
            } else {
                holder.lblTargetUser.setText(store.getDisplayTargetUserName(isDefaultLanguage));
                holder.lblTargetUser.setVisibility(View.VISIBLE);
            }

            // The start time shows only when the preference is on and the store has a non-blank
            // start time. Otherwise the label is hidden.
            if (AppPreferences.getInstance(activity).getStartAVisitAtASpecificTime() && store.getStartTime() != null && !store.getStartTime().trim().equals("")) {
                try {
                    // The text is parsed with the default_hms pattern and shown again with hm_a.
                    // Text that does not parse hides the label rather than showing the raw value.
                    Date date = DateTimeFormat.default_hms.getDateFormat().parse(store.getStartTime().trim());
                    if (date != null) {
                        holder.lblStartTime.setText(String.format("%s %s", activity.getResources().getString(R.string.StartVisitTime), DateTimeFormat.hm_a.getDateFormat().format(date)));
                        holder.lblStartTime.setVisibility(View.VISIBLE);
                    } else {
                        holder.lblStartTime.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    holder.lblStartTime.setVisibility(View.GONE);
                }
            } else {
                holder.lblStartTime.setVisibility(View.GONE);
            }

            // Every bind redraws the check from s_Stores. This overwrites any state left on a
            // recycled view.
            if (s_Stores.contains(store)) {
                // The Boolean tag on relativeStore carries the current check state for the click
                // handler. It must be set here before any click can happen.
                holder.relativeStore.setTag(true);
                holder.relativeChecked.setBackgroundResource(R.drawable.circle_blue);
                holder.btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));
            } else {
                holder.relativeStore.setTag(false);
                holder.relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
                holder.btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
            }

            // Each tap flips the tag and the drawables together, then reports an add for a newly
            // checked row or a remove for an unchecked one.
            holder.relativeStore.setOnClickListener(view -> {
                boolean tag = (boolean) holder.relativeStore.getTag();

                holder.relativeStore.setTag(!tag);
                if (!tag) {
                    holder.relativeChecked.setBackgroundResource(R.drawable.circle_blue);
                    holder.btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));
                    // getBindingAdapterPosition refers to the filtered mDisplayedValues. With a
                    // search active, it differs from the store's index in the original list.
                    myClickListener.onAddItem(holder.getBindingAdapterPosition());
                } else {
                    holder.relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
                    holder.btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
                    myClickListener.onRemoveItem(holder.getBindingAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0)
            return mDisplayedValues.size();
        else
            return 0;
    }

    /**
     * Rebuilds the visible rows from the originals. An empty search restores all of them;
     * otherwise a case-insensitive substring match is used. The branch name must not be null when
     * searching, because only the day name is null-checked.
     */
    public void filter(String search) {
        mDisplayedValues.clear();

        if (search.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (Store store : mOriginalValues) {
                // For example, the search "MAR" keeps a store whose branch is "Market" because
                // "market" contains "mar", even when its day name is null.
                if ((store.getDisplayDayName(isDefaultLanguage) != null && store.getDisplayDayName(isDefaultLanguage).toLowerCase().contains(search.toLowerCase())) ||
                        store.getDisplayBranchName(isDefaultLanguage).toLowerCase().contains(search.toLowerCase())) {
                    mDisplayedValues.add(store);
                }
            }
        }

        // The whole data set changes here, so a full refresh is issued rather than per-item
        // notifications.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        BulkVisitsAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onAddItem(int position);

        void onRemoveItem(int position);
    }

    /**
     * Non-static inner class, so it can reach activity to load the typefaces for its labels.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblStoreName;
        TextView lblTargetUser;
        TextView lblStartTime;
        TextView lblCancelled;
        RelativeLayout relativeChecked;
        RelativeLayout relativeStore;
        ImageView btnChecked;

        DataObjectHolder(View view) {
            super(view);

            relativeChecked = view.findViewById(R.id.relativeChecked);
            btnChecked = view.findViewById(R.id.btnChecked);

            relativeStore = view.findViewById(R.id.relativeStore);

            lblStoreName = view.findViewById(R.id.lblStoreName);
            lblStoreName.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblTargetUser = view.findViewById(R.id.lblTargetUser);
            lblTargetUser.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblStartTime = view.findViewById(R.id.lblStartTime);
            lblStartTime.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblCancelled = view.findViewById(R.id.lblCancelled);
            lblCancelled.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
