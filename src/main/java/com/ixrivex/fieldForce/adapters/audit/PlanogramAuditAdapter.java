/*
 * Lists planogram audit entries and reports taps through an OnClickListener that the caller
 * registers with setOnItemClickListener. The hasPlanogramAudit flag, fixed at construction,
 * decides whether each row shows a status circle, a required label and an arrow, and whether the
 * row itself can be tapped. A row's circle is blue when visitPlanogramMap holds an entry for its
 * planogram id and red otherwise. filter rebuilds the displayed list from a copy of the starting
 * list, keeping entries in which every typed word appears in either description.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlanogramAuditAdapter extends
        RecyclerView.Adapter<PlanogramAuditAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    private final List<PlanogramAuditBean> mDisplayedValues;
    private final List<PlanogramAuditBean> mOriginalValues;
    private final Map<Long, VisitPlanogram> visitPlanogramMap;
    private final boolean isDefaultLanguage;
    /**
     * When false, rows show no status and ignore row taps; only the image button can still be
     * used.
     */
    private final boolean hasPlanogramAudit;

    public PlanogramAuditAdapter(Activity activity, boolean isDefaultLanguage, boolean hasPlanogramAudit,
                                 List<PlanogramAuditBean> myDataset, Map<Long, VisitPlanogram> visitPlanogramMap) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.hasPlanogramAudit = hasPlanogramAudit;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        // Copies the element references, so later changes to the caller's list do not reach the
        // adapter.
        mOriginalValues.addAll(myDataset);
        mDisplayedValues.addAll(myDataset);
        this.visitPlanogramMap = visitPlanogramMap;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearItem;
        TextView txtDesc;
        TextView txtRequired;
        ImageView circle_image;
        RelativeLayout btnPlanogramImages;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearItem = (LinearLayout) itemView.findViewById(R.id.linearItem);

            circle_image = (ImageView) itemView.findViewById(R.id.circle_image);

            btnPlanogramImages = (RelativeLayout) itemView.findViewById(R.id.btnPlanogramImages);

            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtRequired = (TextView) itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));

            ImageView imgGoInside = (ImageView) itemView.findViewById(R.id.imgGoInside);

            // Visibility is set once per holder here, since hasPlanogramAudit cannot change for
            // this adapter.
            if (hasPlanogramAudit) {
                circle_image.setVisibility(View.VISIBLE);
                txtRequired.setVisibility(View.VISIBLE);
                imgGoInside.setVisibility(View.VISIBLE);
            } else {
                circle_image.setVisibility(View.GONE);
                txtRequired.setVisibility(View.GONE);
                imgGoInside.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.planogram_audit_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        PlanogramAuditBean data = mDisplayedValues.get(position);
        if (data != null) {
            holder.linearItem.setTag(data);
            holder.txtDesc.setText(data.getDisplayName(isDefaultLanguage));
            // Reset to GONE on every bind because holders are reused; without this, a row with no
            // images could keep the button of an earlier row that had some.
            holder.btnPlanogramImages.setVisibility(View.GONE);

            // The listener reads the bean from the tag at tap time, so a reused holder reports the
            // bean it currently shows.
            if (data.getImageUrls() != null && data.getImageUrls().size() > 0) {
                holder.btnPlanogramImages.setVisibility(View.VISIBLE);
                holder.btnPlanogramImages.setOnClickListener(v -> {
                    PlanogramAuditBean planogramAuditBean = (PlanogramAuditBean) holder.linearItem.getTag();
                    onClickListener.onItemImagesClick(planogramAuditBean);
                });
            }

            // Row taps are forwarded only when auditing is on.
            if (hasPlanogramAudit) {
                holder.linearItem.setOnClickListener(v -> {
                    PlanogramAuditBean planogramAuditBean = (PlanogramAuditBean) holder.linearItem.getTag();
                    onClickListener.onItemClick(planogramAuditBean);
                });
            }

            // A null map and a missing id both give red; a planogram whose id maps to a
            // VisitPlanogram is shown blue.
            if (visitPlanogramMap != null && visitPlanogramMap.get(data.getPlanogramId()) != null)
                holder.circle_image.setImageResource(R.drawable.circle_blue);
            else
                holder.circle_image.setImageResource(R.drawable.circle_red);


            // INVISIBLE rather than GONE keeps the label's space, so rows with and without the
            // label line up.
            if (hasPlanogramAudit && data.getIsRequired())
                holder.txtRequired.setVisibility(View.VISIBLE);
            else
                holder.txtRequired.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() > 0) {
            return mDisplayedValues.size();
        }
        return 0;
    }

    /**
     * Must be called before rows can be tapped, because the click lambdas read onClickListener at
     * tap time and it starts out null.
     */
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    public interface OnClickListener {
        void onItemClick(PlanogramAuditBean bean);

        void onItemImagesClick(PlanogramAuditBean bean);
    }

    private OnClickListener onClickListener;

    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Each space-separated word must appear, ignoring case, in the description or the
            // alternate description. For example, "cola 1l" keeps a row described as "Cola Zero
            // 1L" but drops "Cola Zero 2L". Two spaces in a row produce an empty word, which any
            // non-null description contains.
            String[] charsList = charText.split(" ");
            if (mOriginalValues != null) {
                for (PlanogramAuditBean mountingAuditBean : mOriginalValues) {
                    if (mountingAuditBean != null) {
                        boolean allFound = true;
                        for (String s : charsList) {
                            // Once a word fails, the remaining words are skipped and the row stays
                            // excluded.
                            if (allFound) {
                                if ((mountingAuditBean.getDescription() != null && mountingAuditBean.getDescription().toLowerCase().contains(s.toLowerCase())) ||
                                        (mountingAuditBean.getAltDescription() != null && mountingAuditBean.getAltDescription().toLowerCase().contains(s.toLowerCase()))) {
                                    allFound = true;
                                    Log.d("", "");
                                } else {
                                    allFound = false;
                                }
                            }
                        }
                        if (allFound) mDisplayedValues.add(mountingAuditBean);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int index) {
        // Returns the position, so ids move with the slot, not with the entry.
        return index;
    }

    @NonNull
    @Override
    public String getTextToShowInBubble(int index) {
        // No letter is given to the fast scroller bubble for any row.
        return "";
    }
}
