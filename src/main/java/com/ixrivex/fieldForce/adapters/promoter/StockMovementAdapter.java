/*
 * Lists promotion items in a RecyclerView, each row with IN and OUT buttons and an expandable list
 * of stock movements for that item. The constructor copies the items into a full list and a
 * displayed list. The filter method rebuilds the displayed list from the full one, and binding,
 * item count and the fast-scroll bubble all read the displayed list. During binding, movements
 * from the stock-in map and from every visitor's sales map are merged, sorted by date, drawn as
 * child rows and summed into a remaining total. Button taps go to the listener given to
 * setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StockMovementAdapter extends RecyclerView.Adapter<StockMovementAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter{
    /**
     * Full item list kept as the source that filter rebuilds the displayed list from.
     */
    private final List<PromotionItemBean> mOriginalValues;
    /**
     * Items actually shown; positions passed by RecyclerView index into this list.
     */
    private final List<PromotionItemBean> mDisplayedValues;
    /**
     * Stock-in movements per item id; held by reference, so a caller's later changes show up on
     * the next bind.
     */
    private final Map<Long, List<StockMovement>> stockInQty;
    /**
     * Visitors whose per-item sales entries are merged into each item's movement list.
     */
    private final  List<VisitorsBean> visitorsBeans;
    private final boolean isDefaultLanguage;
    private final Activity activity;
    private OnClickListener onClickListener;

    /**
     * Both lists start as copies of originalValues, so later changes to the caller's list do not
     * reach the adapter.
     */
    public StockMovementAdapter(Activity activity, boolean isDefaultLanguage, List<PromotionItemBean> originalValues, Map<Long, List<StockMovement>> stockInQty, List<VisitorsBean> visitorsBeans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(originalValues);//mOriginalValues is for filter
        mDisplayedValues.addAll(originalValues);
        this.stockInQty = stockInQty;
        this.visitorsBeans = visitorsBeans;
    }

    /**
     * movementType is true when the IN button was tapped and false for OUT.
     */
    public interface OnClickListener {
        public void onClick(PromotionItemBean itemBean, boolean movementType);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(activity).inflate(R.layout.promoter_stock_movement_item_list, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final PromotionItemBean promotionItemBean = mDisplayedValues.get(position);
        // The bound item is stored on the row so the button lambdas read whatever item the
        // recycled holder currently shows.
        holder.child_list_item_text.setTag(promotionItemBean);
        if (promotionItemBean != null) {
            holder.child_list_item_text.setText(promotionItemBean.getDisplayName(isDefaultLanguage));
            holder.btnQtyIn.setOnClickListener(v -> {
                PromotionItemBean itemBean = (PromotionItemBean) holder.child_list_item_text.getTag();
                if (itemBean != null) {
                        onClickListener.onClick(itemBean, true);
                }
            });
            holder.btnQtyOut.setOnClickListener(v -> {
                PromotionItemBean itemBean = (PromotionItemBean) holder.child_list_item_text.getTag();
                if (itemBean != null) {
                        onClickListener.onClick(itemBean, false);
                }
            });

            // Collects this item's movements from both sources; amount accumulates the signed
            // total across them.
            List<StockMovement> stockMovementList = new ArrayList<StockMovement>();
            BigDecimal amount = BigDecimal.ZERO;
            // Cleared up front so a recycled holder with no movements does not keep a previous
            // item's total.
            holder.txtTotal.setText("");
            if (stockInQty!=null && stockInQty.get(promotionItemBean.getId())!=null){
                stockMovementList.addAll(stockInQty.get(promotionItemBean.getId()));
            }
            // Each visitor contributes at most one sales movement per item id.
            if (visitorsBeans!=null && visitorsBeans.size()>0){
                for (VisitorsBean visitorsBean: visitorsBeans) {
                    Map<Long, StockMovement> salesQtyMap =  visitorsBean.getSalesQty();
                    if (salesQtyMap!=null && salesQtyMap.get(promotionItemBean.getId())!=null){
                        stockMovementList.add(salesQtyMap.get(promotionItemBean.getId()));
                    }
                }
            }

            if (stockMovementList.size()>0){
                // Holders are recycled, so the old child rows must be removed first or the
                // previous item's movements would pile up under this one.
                holder.linearChild.removeAllViews();
                holder.linearChild.setVisibility(View.VISIBLE);
                holder.linearTotalRemaining.setVisibility(View.VISIBLE);
                holder.linearINOUT.setVisibility(View.VISIBLE);

                holder.txtTotalRemaining.setText(activity.getResources().getString(R.string.totalRemaining));
                holder.txtQtyIN.setText(activity.getResources().getString(R.string.IN));
                holder.txtQtyOUT.setText(activity.getResources().getString(R.string.OUT));

                // Orders the merged entries with DateComparator in BY_DATE mode, so stock-in and
                // sales entries appear interleaved by date rather than grouped by source.
                Collections.sort(stockMovementList, new DateComparator(ComparatorDate.BY_DATE));
                for (StockMovement stockMovement: stockMovementList) {
                    // Inflated with no parent, so attributes set on the child layout's root are
                    // not applied as layout params.
                    View convertView = LayoutInflater.from(activity).inflate(R.layout.promoter_stock_movement_item_child, null);
                    final TextView txtType = convertView.findViewById(R.id.txtType);
                    txtType.setTypeface(AppHelper.getTypefaceMedium(activity));
                    txtType.setText(stockMovement.getMovementTypeDisplayName(isDefaultLanguage));

                    TextView txtTime = convertView.findViewById(R.id.txtTime);
                    txtTime.setTypeface(AppHelper.getTypefaceMedium(activity));
                    if (stockMovement.getCreationDate() != null){
                        Date time = stockMovement.getCreationDate();
                        String timeStr = DateTimeFormat.hm_a.getDateFormat().format(time);
                        txtTime.setText(timeStr);
                        txtTime.setVisibility(View.VISIBLE);
                    }else{
                        txtTime.setText("");
                        txtTime.setVisibility(View.GONE);
                    }
                    txtTime.setVisibility(View.GONE);

                    TextView txtQtyIN = convertView.findViewById(R.id.txtQtyIN);
                    txtQtyIN.setTypeface(AppHelper.getTypefaceMedium(activity));
                    TextView txtQtyOUT = convertView.findViewById(R.id.txtQtyOUT);
                    txtQtyOUT.setTypeface(AppHelper.getTypefaceMedium(activity));
                    // Movements lacking a type or quantity are still drawn but leave both columns
                    // empty and do not affect the total.
                    if (stockMovement.getMovementTypes()!=null && stockMovement.getQuantity()!=null){
                        if (stockMovement.getMovementTypes().getIsStockIn()){
                            txtQtyIN.setText(String.valueOf(stockMovement.getQuantity()));
                            // Stock-in adds and stock-out subtracts; for example IN 10 then OUT 3
                            // gives a total of 7.
                            amount = amount.add(new BigDecimal(stockMovement.getQuantity()));
                        }
                        else{
                            txtQtyOUT.setText(String.valueOf(stockMovement.getQuantity()));
                            // The negative is built by prefixing the quantity's string form with a
                            // minus sign before parsing it as a BigDecimal.
                            amount = amount.add(new BigDecimal("-"+stockMovement.getQuantity()));
                        }
                    }
                    holder.linearChild.addView(convertView);
                }
                // Shows the net remaining quantity in the header row's right-hand column.
                holder.txtTotal.setText(String.valueOf(amount));
            }else {
                // With no movements the ledger, total row and IN/OUT header are hidden entirely.
                holder.linearChild.removeAllViews();
                holder.linearChild.setVisibility(View.GONE);
                holder.linearTotalRemaining.setVisibility(View.GONE);
                holder.linearINOUT.setVisibility(View.GONE);
            }

            // Tapping the total row toggles the child list, expanding it when gone and collapsing
            // it otherwise.
            holder.linearTotalRemaining.setOnClickListener(v -> {
                if(holder.linearChild.getVisibility() == View.GONE)
                    AppHelper.expand(holder.linearChild);
                else
                    AppHelper.collapse(holder.linearChild);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the displayed count, so a filter with no matches gives an empty list.
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Filters the list based on a search query
     * @param searchText the search query
     */
    public void filter(String searchText) {
        // Expects a non-null query; an empty query restores the full list.
        mDisplayedValues.clear();
        if (searchText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            if (mOriginalValues != null) {
                for (PromotionItemBean item : mOriginalValues) {
                    //Check if item fits the search query
                    if (item != null) {
                        // Matching is delegated to ToolbarActivity.addProduct, and null items are
                        // skipped.
                        if (ToolbarActivity.addProduct(searchText, item)) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
            }
        }
        // Rebinds every row, because the displayed list may have changed in any position.
        notifyDataSetChanged();
    }

    /**
     * Returns the first character of the displayed name for the fast-scroll bubble, or an empty
     * string when the name is null or empty or when any exception occurs, such as a position
     * outside the list.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        try {
            if (mDisplayedValues != null) {
                PromotionItemBean promotionItemBean = mDisplayedValues.get(pos);
                if (promotionItemBean != null) {
                    if (promotionItemBean.getDisplayName(isDefaultLanguage) != null && !promotionItemBean.getDisplayName(isDefaultLanguage).equals("")) {
                        return Character.toString(promotionItemBean.getDisplayName(isDefaultLanguage).charAt(0));
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever filter changes the displayed
        // list.
        return position;
    }

    /**
     * Holds the row views once per inflated row so binding avoids repeated lookups.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView child_list_item_text;
        Button btnQtyIn;
        Button btnQtyOut;
        LinearLayout linearTotalRemaining;
        TextView txtTotalRemaining;
        TextView txtTotal;
        LinearLayout linearINOUT;
        TextView txtQtyIN;
        TextView txtQtyOUT;
        LinearLayout linearChild;

        DataObjectHolder(View itemView) {
            super(itemView);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnQtyIn = itemView.findViewById(R.id.btnQtyIn);
            btnQtyIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnQtyOut = itemView.findViewById(R.id.btnQtyOut);
            btnQtyOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearTotalRemaining = itemView.findViewById(R.id.linearTotalRemaining);
            // The total row reuses the child row's ids, so its text views are looked up inside
            // linearTotalRemaining rather than the whole row.
            txtTotalRemaining = linearTotalRemaining.findViewById(R.id.txtType);
            txtTotalRemaining.setTypeface(AppHelper.getTypefaceBold(activity));
            txtTotal = linearTotalRemaining.findViewById(R.id.txtQtyOUT);
            txtTotal.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearINOUT = itemView.findViewById(R.id.linearINOUT);
            // The IN/OUT header also reuses the child ids, so its lookups are scoped to
            // linearINOUT.
            txtQtyIN = linearINOUT.findViewById(R.id.txtQtyIN);
            txtQtyIN.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtQtyOUT = linearINOUT.findViewById(R.id.txtQtyOUT);
            txtQtyOUT.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Container that receives one inflated child view per stock movement.
            linearChild = itemView.findViewById(R.id.Child);
        }
    }
}
