/*
 * Shows the visit list: one row per store with its name, target user, visit type for unplanned
 * visits, start and end times, sync status, cancelled label, store-kind icon, a map shortcut and a
 * geofencing request flag. Rows come from a filtered copy of the stores. Per-store details are
 * looked up by store id in the status map and the request map, and the caller can replace both
 * maps later. A bind with a Boolean payload redraws only the request flag, from the store kept in
 * the name label's tag. A full bind must run before that, because it is the full bind that sets
 * the tag. Row taps go to a static listener along with the binding position.
 */
package com.ixrivex.fieldForce.adapters.visits;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VisitsAdapter extends RecyclerView.Adapter<VisitsAdapter.DataObjectHolder> {
    /**
     * Static, so it is shared by every instance, and the last registered listener wins. Every row
     * tap calls it directly, so it must be set before rows can be tapped.
     */
    private static MyClickListener myClickListener;
    /**
     * A full copy of the constructor's stores, used only by filter to rebuild the visible rows.
     */
    private final List<Store> mOriginalValues;
    /**
     * The rows on screen. Positions from onBindViewHolder, getItemPosition and the click listener
     * all index this list.
     */
    private final List<Store> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final boolean showDayName;
    /**
     * Keyed by visit type id. It is used only for unplanned stores, to show the visit type name.
     */
    private final Map<Integer, VisitTypeBean> visitTypeMap;
    /**
     * Keyed by store id, and not final so setStatusMap can swap it. Rows pick up a new map only
     * when they are bound again.
     */
    private Map<Long, StatusBean> statusMap;
    /**
     * Keyed first by store id, then by access code id. Only the BRANCH_ACCESS entry is read when
     * the flag is drawn.
     */
    private Map<Long, Map<Integer, RequestBean>> requestBeanMap;

    public VisitsAdapter(Activity activity,
                         boolean isDefaultLanguage,
                         boolean showDayName,
                         List<Store> mStores,
                         Map<Long, StatusBean> statusMap,
                         Map<Integer, VisitTypeBean> visitTypeMap,
                         Map<Long, Map<Integer, RequestBean>> requestBeanMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showDayName = showDayName;
        this.statusMap = statusMap;
        this.visitTypeMap = visitTypeMap;
        this.requestBeanMap = requestBeanMap;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(mStores);
        mDisplayedValues.addAll(mStores);
    }

    @Override
    public VisitsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.visit_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position, @NonNull List<Object> payloads) {
        try {
            if (!payloads.isEmpty()) {
                if (payloads.get(0) instanceof Boolean) {
                    // The store comes from the tag set by the full bind, not from
                    // mDisplayedValues. This path therefore relies on the holder having been fully
                    // bound first.
                    Store store = (Store) holder.lblStoreName.getTag();

                    // The flag is hidden first, so it stays hidden unless a branch request with an
                    // id is found. Unlike the full bind, this path does not check the geofencing
                    // preference.
                    holder.imgFlag.setVisibility(View.GONE);

                    if (store.getId() != null && requestBeanMap != null && requestBeanMap.get(store.getId()) != null) {
                        Map<Integer, RequestBean> requestBeanForStore = requestBeanMap.get(store.getId());
                        if (requestBeanForStore != null) {

                            RequestBean branchRequestBean = requestBeanForStore.get(AccessCode.BRANCH_ACCESS.getId());

                            if (branchRequestBean != null && branchRequestBean.getRequestId() != null) {
                                holder.imgFlag.setVisibility(View.VISIBLE);
                                // Both states show the flag: flag_r when isValid returns true,
                                // flag_b otherwise.
                                if (branchRequestBean.isValid()) {
                                    holder.imgFlag.setImageResource(R.drawable.flag_r);
                                } else {
                                    holder.imgFlag.setImageResource(R.drawable.flag_b);
                                }
                            }
                        }
                    }
                }
            } else {
                // With no payloads, RecyclerView's base method calls the two-argument
                // onBindViewHolder below, which does a full redraw.
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    @Override
    public void onBindViewHolder(final VisitsAdapter.DataObjectHolder holder, int position) {

        final Store store = mDisplayedValues.get(position);

        if (store != null) {
            // This may be null when the store has no status entry. Each later use checks for null.
            StatusBean statusBean = statusMap.get(store.getId());

            holder.lblStoreName.setTag(store);

            holder.lblStoreName.setText(store.getDisplayBranchName(isDefaultLanguage));

            if (store.getDisplayTargetUserName(isDefaultLanguage) == null || store.getDisplayTargetUserName(isDefaultLanguage).equals("")) {
                holder.lblTargetUser.setVisibility(View.GONE);
            } else {
                holder.lblTargetUser.setText(store.getDisplayTargetUserName(isDefaultLanguage));
                holder.lblTargetUser.setVisibility(View.VISIBLE);
            }

            // The text is cleared first so a recycled row never shows another store's visit type.
            // An unplanned store with no matching type keeps empty text and whatever visibility
            // the view already had.
            holder.lblUnPlanned.setText("");
            if (store.isPlanned()) {
                holder.lblUnPlanned.setVisibility(View.GONE);
            } else {
                if (store.getVisitTypeId() != null) {
                    VisitTypeBean visitType = visitTypeMap.get(store.getVisitTypeId());
                    if (visitType != null) {
                        holder.lblUnPlanned.setText(visitType.getDisplayName(isDefaultLanguage));
                        holder.lblUnPlanned.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The label is hidden when the preference is off and the visit is planned, or when the
            // start time is blank. An unplanned visit with a start time therefore shows it even
            // with the preference off.
            if ((!AppPreferences.getInstance(activity).getStartAVisitAtASpecificTime() && store.isPlanned()) || (store.getStartTime() == null || store.getStartTime().trim().equals(""))) {
                holder.lblStartTime.setVisibility(View.GONE);
            } else {
                try {
                    // The same parse-and-reformat as the end time: default_hms in, hm_a out. Text
                    // that does not parse hides the label.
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
            }

            // The end time is shown whenever it is non-blank, with no preference check. It is
            // hidden later if the visit has a known status.
            if (store.getEndTime() == null || store.getEndTime().trim().equals("")) {
                holder.lblEndTime.setVisibility(View.GONE);
            } else {
                try {
                    Date date = DateTimeFormat.default_hms.getDateFormat().parse(store.getEndTime().trim());
                    if (date != null) {
                        holder.lblEndTime.setText(String.format("%s %s", activity.getResources().getString(R.string.EndVisitTime), DateTimeFormat.hm_a.getDateFormat().format(date)));
                        holder.lblEndTime.setVisibility(View.VISIBLE);
                    } else {
                        holder.lblEndTime.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    holder.lblEndTime.setVisibility(View.GONE);
                }
            }

            // visit status ids: 236 synced, 235 submitted, 234 opened
            if (statusBean == null || statusBean.getVisitStatusId() == null) {
                // INVISIBLE rather than GONE keeps the status text's space in the row, so the
                // layout does not shift between rows with and without a status.
                holder.status.setVisibility(View.INVISIBLE);
                holder.circle.setImageResource(R.drawable.circle_gray);
            } else {
                holder.status.setVisibility(View.VISIBLE);
                // Each of the three known statuses hides both time labels after they were set
                // above. This order matters: the status check must run after the time blocks.
                if (statusBean.getVisitStatusId().equals(236)) {
                    holder.circle.setImageResource(R.drawable.circle_green);
                    holder.status.setTextColor(activity.getResources().getColor(R.color.green));
                    holder.status.setText(R.string.synced);

                    holder.lblStartTime.setVisibility(View.GONE);
                    holder.lblEndTime.setVisibility(View.GONE);
                } else if (statusBean.getVisitStatusId().equals(235)) {
                    holder.status.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                    holder.circle.setImageResource(R.drawable.circle_blue);
                    holder.status.setText(R.string.submitted);

                    holder.lblStartTime.setVisibility(View.GONE);
                    holder.lblEndTime.setVisibility(View.GONE);
                } else if (statusBean.getVisitStatusId().equals(234)) {
                    holder.status.setTextColor(activity.getResources().getColor(R.color.red));
                    holder.circle.setImageResource(R.drawable.circle_red);
                    holder.status.setText(R.string.opened);

                    holder.lblStartTime.setVisibility(View.GONE);
                    holder.lblEndTime.setVisibility(View.GONE);
                } else {
                    // An unknown status id is drawn like no status and leaves the time labels as
                    // set above.
                    holder.status.setVisibility(View.INVISIBLE);
                    holder.circle.setImageResource(R.drawable.circle_gray);
                }
            }

            // Only an explicit TRUE shows the cancelled label. A null flag or a missing bean hides
            // it.
            if (statusBean != null && statusBean.getIsCanceled() != null && statusBean.getIsCanceled()) {
                holder.lblCancelled.setVisibility(View.VISIBLE);
            } else {
                holder.lblCancelled.setVisibility(View.GONE);
            }

            //region flag stuffs
            holder.newStore_image.setVisibility(View.GONE);
            // The icon is hidden first, then each true flag overwrites it in turn. Added offline
            // wins over off site, which wins over new store. For example, a new store added
            // offline shows icon_offline.
            if (store.getIsNewStore()) {
                holder.newStore_image.setVisibility(View.VISIBLE);
                holder.newStore_image.setImageResource(R.drawable.icon_client);
            }
            if (store.getIsOffSiteVisit()) {
                holder.newStore_image.setVisibility(View.VISIBLE);
                holder.newStore_image.setImageResource(R.drawable.icon_offsite);
            }
            if (store.getIsAddedOffline()) {
                holder.newStore_image.setVisibility(View.VISIBLE);
                holder.newStore_image.setImageResource(R.drawable.icon_offline);
            }

            // No map button is shown for a null, empty or "0,0" location.
            if (store.getLatLong() == null || store.getLatLong().equals("") || store.getLatLong().equals("0,0")) {
                holder.imgMap.setVisibility(View.GONE);
            } else {
                holder.imgMap.setVisibility(View.VISIBLE);
            }
            //endregion

            //region Geofencing flag stuffs
            holder.imgFlag.setVisibility(View.GONE);

            // The flag is shown only when the geofencing preference is on and a branch access
            // request with a request id exists for this store.
            if (AppPreferences.getInstance(activity).getHasGeofencingRequest() && store.getId() != null && requestBeanMap != null && requestBeanMap.get(store.getId()) != null) {
                Map<Integer, RequestBean> requestBeanForStore = requestBeanMap.get(store.getId());
                if (requestBeanForStore != null) {

                    RequestBean branchRequestBean = requestBeanForStore.get(AccessCode.BRANCH_ACCESS.getId());

                    if (branchRequestBean != null && branchRequestBean.getRequestId() != null) {
                        holder.imgFlag.setVisibility(View.VISIBLE);
                        if (branchRequestBean.isValid()) {
                            holder.imgFlag.setImageResource(R.drawable.flag_r);
                        } else {
                            holder.imgFlag.setImageResource(R.drawable.flag_b);
                        }
                    }
                }
            }
            //endregion

            holder.imgMap.setOnClickListener(view -> {
                try {
                    // The stored location text is passed unchanged as the navigation target, and
                    // the Google Maps app is named as the target package.
                    String uri = "google.navigation:q=" + store.getLatLong();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setPackage("com.google.android.apps.maps");
                    intent.setData(Uri.parse(uri));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.d("", "");
                }
            });

            // The day label shows only when the adapter was built with showDayName and the store
            // has a non-blank day name.
            if (showDayName) {
                if (store.getDisplayDayName(isDefaultLanguage) == null || store.getDisplayDayName(isDefaultLanguage).equals("")) {
                    holder.lblDay.setVisibility(View.GONE);
                } else {
                    holder.lblDay.setText(store.getDisplayDayName(isDefaultLanguage));
                    holder.lblDay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.lblDay.setVisibility(View.GONE);
            }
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
     * Scans the visible rows for the first one whose id equals mStore's id. mStore must not be
     * null.
     */
    public int getItemPosition(Store mStore) {

        int position = 0;

        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getId() != null && mDisplayedValues.get(i).getId().equals(mStore.getId())) {
                    position = i;
                    break;
                }
            }
        }

        // When nothing matches, including when mStore's id is null, this returns 0, which cannot
        // be told apart from a match on the first row.
        return position;
    }

    /**
     * Only swaps the reference. A Boolean-payload notify can then redraw just the flags from the
     * new map.
     */
    public void setRequestBeanMap(Map<Long, Map<Integer, RequestBean>> requestBeanMap) {
        this.requestBeanMap = requestBeanMap;
    }

    /**
     * Only swaps the reference. Rows keep their old status until they are bound again.
     */
    public void setStatusMap(Map<Long, StatusBean> statusMap) {
        this.statusMap = statusMap;
    }

    /**
     * Rebuilds the visible rows from the originals. An empty search restores all of them;
     * otherwise a case-insensitive substring match is used on the day name or the branch name. The
     * branch name must not be null when searching.
     */
    public void filter(String search) {
        mDisplayedValues.clear();

        if (search.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (Store store : mOriginalValues) {
                // For example, the search "sun" keeps a store whose day name is "Sunday", even
                // when its branch name does not contain it.
                if ((store.getDisplayDayName(isDefaultLanguage) != null && store.getDisplayDayName(isDefaultLanguage).toLowerCase().contains(search.toLowerCase())) ||
                        store.getDisplayBranchName(isDefaultLanguage).toLowerCase().contains(search.toLowerCase())) {
                    mDisplayedValues.add(store);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        VisitsAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Non-static inner class, so it can reach activity for the typefaces used by its labels.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblStoreName;
        TextView lblUnPlanned;
        TextView lblTargetUser;
        TextView lblStartTime;
        TextView lblEndTime;
        TextView lblCancelled;
        TextView status;
        ImageView circle;
        ImageView newStore_image;
        LinearLayout relativeStore;
        ImageView imgMap;
        ImageView imgFlag;
        TextView lblDay;

        DataObjectHolder(View view) {
            super(view);

            lblStoreName = view.findViewById(R.id.lblStoreName);
            lblStoreName.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblUnPlanned = view.findViewById(R.id.lblUnPlanned);
            lblUnPlanned.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblTargetUser = view.findViewById(R.id.lblTargetUser);
            lblTargetUser.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblStartTime = view.findViewById(R.id.lblStartTime);
            lblStartTime.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblEndTime = view.findViewById(R.id.lblEndTime);
            lblEndTime.setTypeface(AppHelper.getTypefaceItalic(activity));

            lblCancelled = view.findViewById(R.id.lblCancelled);
            lblCancelled.setTypeface(AppHelper.getTypefaceMedium(activity));

            status = view.findViewById(R.id.complete_text);
            status.setTypeface(AppHelper.getTypefaceMedium(activity));

            circle = view.findViewById(R.id.circle_image);
            newStore_image = view.findViewById(R.id.newStore_image);
            relativeStore = view.findViewById(R.id.relativeStore);

            // The click is attached once per holder, not per bind. It reports the binding position
            // at tap time, which refers to mDisplayedValues.
            relativeStore.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    myClickListener.onItemClick(getBindingAdapterPosition(), v);
                }
            });

            imgMap = view.findViewById(R.id.imgMap);
            imgFlag = view.findViewById(R.id.imgFlag);

            lblDay = view.findViewById(R.id.lblDay);
            lblDay.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
