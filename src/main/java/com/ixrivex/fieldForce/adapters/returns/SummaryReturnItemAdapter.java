/*
 * Shows a read-only summary of return items in a RecyclerView. Each item row gets a title plus one
 * inflated sub-row per child entry, whose reason, quantity, unit, date and production-date fields
 * are filled from the child bean and then disabled. The adapter keeps a full list and a displayed
 * list: filter rebuilds the displayed list from the full one, and getItemCount and
 * onBindViewHolder read only the displayed list. The one live control is the add-images button,
 * which reports the row position and child bean to the listener given to setOnItemClickListener,
 * so that listener has to be set before such a button is tapped.
 */
package com.ixrivex.fieldForce.adapters.returns;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.ReasonSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.UOMSpinnerAdapter;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SummaryReturnItemAdapter extends RecyclerView.Adapter<SummaryReturnItemAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Filled once in the constructor and never changed afterwards, so filter can always restore
     * every item.
     */
    private final List<ReturnItemBean> mOriginalValues;
    private final List<ReturnItemBean> mDisplayedValues;

    private final List<ReasonBean> returnItemReasonList;
    private final boolean isDefaultLanguage;

    /**
     * Both lists are new ArrayLists filled from returnItemBeans, so later adds or removes on the
     * caller's list are not seen here, though the beans themselves are shared. The reason list is
     * kept by reference.
     */
    public SummaryReturnItemAdapter(Activity activity, boolean isDefaultLanguage, List<ReturnItemBean> returnItemBeans, List<ReasonBean> returnItemReasonList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(returnItemBeans);
        this.mDisplayedValues.addAll(returnItemBeans);
        this.returnItemReasonList = returnItemReasonList;
    }

    /**
     * Stays null until setOnItemClickListener is called. The images button calls it directly.
     */
    private OnClickListener onClickListener;

    public SummaryReturnItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.return_list_item, parent, false);
        return new SummaryReturnItemAdapter.ViewHolder(v);
    }


    public void onBindViewHolder(final SummaryReturnItemAdapter.ViewHolder holder, final int position) {

        ReturnItemBean item = mDisplayedValues.get(position);
        if (item != null) {


            holder.txtTitle.setTag(item);
            holder.txtTitle.setText(item.getDisplayName(isDefaultLanguage));

            // A recycled holder still holds the sub-rows of the item it showed before. Without
            // this clear, the new rows would be appended after the old ones.
            holder.childLinear.removeAllViews();
            if (item.getReturnChildItemBeans() != null && item.getReturnChildItemBeans().size() > 0) {
                for (ReturnChildItemBean childItemBean : item.getReturnChildItemBeans()) {
                    initRow(holder, item, childItemBean);
                }
            }
        }
    }

    /**
     * Builds one sub-row for a child entry and appends it to the holder's container. Tagging
     * linearItem with the parent bean and itemLinear with the child bean lets the click handler
     * read the child back later, not capture it at bind time.
     */
    private void initRow(final SummaryReturnItemAdapter.ViewHolder holder, ReturnItemBean returnItemBean, ReturnChildItemBean returnChildItemBean) {

        // Inflated without a parent, so the view is not attached until the addView at the end of
        // this method.
        View childView = LayoutInflater.from(activity).inflate(R.layout.return_list_child_item, null);

        LinearLayout linearItem = childView.findViewById(R.id.linearItem);
        linearItem.setTag(returnItemBean);

        LinearLayout itemLinear = childView.findViewById(R.id.itemLinear);
        itemLinear.setTag(returnChildItemBean);

        TextView btnDeleteRow = childView.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnDeleteRow.setVisibility(View.GONE);

        Spinner spinner = childView.findViewById(R.id.reason_spinner);

        EditText txtQty = childView.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        Spinner spinnerUOM = childView.findViewById(R.id.spUOM);

        TextView lblDate = childView.findViewById(R.id.lblDate);
        lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnAddImages = childView.findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Hidden by default and shown again only when a production date exists, further down.
        LinearLayout linearProductionDate = childView.findViewById(R.id.linearProductionDate);
        linearProductionDate.setVisibility(View.GONE);

        TextView lblProductionDate = childView.findViewById(R.id.lblProductionDate);
        lblProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtProductionDate = childView.findViewById(R.id.txtProductionDate);
        txtProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));


        initReasons(spinner, returnChildItemBean);

        // The unit spinner uses the parent item's unit list, so every child of the same item gets
        // the same choices.
        initUOM(spinnerUOM, returnItemBean.getUnitOfMeasures(), returnChildItemBean);

        // With three image references, for example, the label becomes the addImages text followed
        // by " (3)". With none, it is the plain text.
        String strImages = activity.getResources().getString(R.string.addImages);
        if (returnChildItemBean.getImageRef() != null && returnChildItemBean.getImageRef().size() > 0) {
            if (returnChildItemBean.getImageRef().size() > 0) {
                strImages = strImages + " (" + returnChildItemBean.getImageRef().size() + ")";
            }
        }
        btnAddImages.setText(strImages);
        btnAddImages.setOnClickListener(v -> {
            ReturnChildItemBean itemBean = (ReturnChildItemBean) itemLinear.getTag();
            // The position is read at click time, not bind time, so it follows moves of the row.
            // RecyclerView gives NO_POSITION (-1) if the holder is no longer bound.
            onClickListener.onImgButtonClick(holder.getBindingAdapterPosition(), itemBean);
        });

        // A null quantity shows an empty field instead of the text "null".
        if (returnChildItemBean.getQuantity() != null) {
            txtQty.setText(String.valueOf(returnChildItemBean.getQuantity()));
        } else {
            txtQty.setText("");
        }

        if (returnChildItemBean.isHasDate()) {
            if (returnChildItemBean.getDate() != null) {
                lblDate.setText(DateUtils.getDisplayedDate(returnChildItemBean.getDate()));
            } else {
                lblDate.setText(activity.getResources().getString(R.string.select_date));
            }
        } else {
            lblDate.setVisibility(View.GONE);
        }

        // Both the flag and a non-null date are needed. Otherwise the container stays hidden from
        // the earlier step, and the text view is hidden too.
        if (returnChildItemBean.isHasProductionDate() && returnChildItemBean.getProductionDate() != null) {
            txtProductionDate.setText(DateUtils.getDisplayedDate(returnChildItemBean.getProductionDate()));
            linearProductionDate.setVisibility(View.VISIBLE);
        } else {
            txtProductionDate.setVisibility(View.GONE);
        }

        // Every input is disabled and given the same grey background, because this summary only
        // displays values.
        spinner.setEnabled(false);
        spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

        txtQty.setEnabled(false);
        txtQty.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

        spinnerUOM.setEnabled(false);
        spinnerUOM.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

        lblDate.setEnabled(false);
        lblDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

        txtProductionDate.setEnabled(false);
        txtProductionDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

        holder.childLinear.addView(childView);
    }

    /**
     * Side effect: sets hasUOM on the child bean to match whether its parent has any units. The
     * caller's unit list is sorted in place with IntegerComparator before it is handed to the
     * spinner, so the loop's indices match the spinner positions. If unitId is null or matches no
     * unit, the spinner keeps its default first selection.
     */
    private void initUOM(Spinner spUOM, List<UnitOfMeasureObj> unitOfMeasureObjs, ReturnChildItemBean returnChildItemBean) {
        if (unitOfMeasureObjs != null && unitOfMeasureObjs.size() > 0) {

            returnChildItemBean.setHasUOM(true);

            Collections.sort(unitOfMeasureObjs, new IntegerComparator());
            UOMSpinnerAdapter dataAdapter = new UOMSpinnerAdapter(activity, isDefaultLanguage, unitOfMeasureObjs);
            spUOM.setAdapter(dataAdapter);

            if (returnChildItemBean.getUnitId() != null) {
                for (int i = 0; i < unitOfMeasureObjs.size(); i++) {
                    if (returnChildItemBean.getUnitId().equals(unitOfMeasureObjs.get(i).getUnitId())) {
                        // Returning here ends the search at the first unit whose id matches.
                        spUOM.setSelection(i);
                        return;
                    }
                }
            }
        } else {
            returnChildItemBean.setHasUOM(false);
            spUOM.setVisibility(View.GONE);
        }

    }

    /**
     * The spinner adapter gets a copy of the reason list in the same order, so an index found in
     * returnItemReasonList is the matching spinner position. When the reason list is null or
     * empty, no adapter is set. When reasonId is null or not found, the default selection stays.
     */
    private void initReasons(Spinner spinner, ReturnChildItemBean childItemBean) {

        if (returnItemReasonList != null && returnItemReasonList.size() > 0) {

            ReasonSpinnerAdapter dataAdapter = new ReasonSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(returnItemReasonList));
            spinner.setAdapter(dataAdapter);

            if (childItemBean.getReasonId() != null) {
                for (int i = 0; i < returnItemReasonList.size(); i++) {
                    if (childItemBean.getReasonId().equals(returnItemReasonList.get(i).getId())) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    /**
     * The id is just the position, so it shifts whenever filter changes which items are shown.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onImgButtonClick(int pos, ReturnChildItemBean item);
    }

    /**
     * The remove button and the add area are hidden once, when the holder is created, because rows
     * here cannot be edited. childLinear receives the sub-rows built by initRow.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final LinearLayout childLinear;

        ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            ImageButton image_x_button = itemView.findViewById(R.id.image_x_button);
            image_x_button.setVisibility(View.GONE);

            RelativeLayout relativeAdd = itemView.findViewById(R.id.relativeAdd);
            relativeAdd.setVisibility(View.GONE);


            childLinear = itemView.findViewById(R.id.childLinear);
        }
    }

    /**
     * charText must not be null. Empty text restores every item. Otherwise only items for which
     * ToolbarActivity.addProduct returns true are kept, in their original order. Each call rebinds
     * the whole list.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ReturnItemBean objects : mOriginalValues) {
                if (ToolbarActivity.addProduct(charText, objects)) {
                    mDisplayedValues.add(objects);
                }
            }
        }
        notifyDataSetChanged();
    }
}
