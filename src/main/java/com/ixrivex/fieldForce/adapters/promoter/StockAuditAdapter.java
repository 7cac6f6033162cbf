/*
 * Lists promotion items for an end-of-day stock audit, each with an end quantity field. The field
 * is filled in and locked when the audit map already holds an end quantity for that item.
 * Otherwise it can be edited, and every change is parsed and sent to the listener with the item id
 * and promotion id. filter rebuilds the displayed list from the full list. The fast-scroll bubble
 * shows the first letter of an item's name.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockAuditAdapter extends RecyclerView.Adapter<StockAuditAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * The full, unfiltered list that filter always starts from.
     */
    private final List<PromotionItemBean> mOriginalValues;
    /**
     * The list that is actually bound, rebuilt on each filter call.
     */
    private final List<PromotionItemBean> mDisplayedValues;
    /**
     * Audit records keyed by promotion item id; an end quantity here locks the row.
     */
    private final Map<Long, StockAudit> startStockEndQty;
    private OnClickListener onClickListener;

    public StockAuditAdapter(Activity activity, boolean isDefaultLanguage, List<PromotionItemBean> listSkus, Map<Long, StockAudit> startStockEndQty) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(listSkus);
        mDisplayedValues.addAll(listSkus);
        this.startStockEndQty = startStockEndQty;
    }

    @NonNull
    @Override
    public StockAuditAdapter.DataObjectHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.promoter_end_of_day_stock_audit_item_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        final PromotionItemBean item = mDisplayedValues.get(position);
        holder.lblItem.setTag(item);
        if (item == null) {
            return;
        }
        holder.lblItem.setText(item.getDisplayName(isDefaultLanguage));
        Long quantity = null;
        final StockAudit stockAudit = startStockEndQty.get(item.getId());
        // Enabled again on every bind because a recycled view may have been locked by an earlier
        // row.
        holder.txtStockEndQty.setEnabled(true);
        if (stockAudit != null) {
            if (stockAudit.getEndQuantity() != null) {
                quantity = stockAudit.getEndQuantity();
                holder.txtStockEndQty.setEnabled(false);
            }
        }
        // Detached before the text is set so that prefilling does not report a change for the
        // previous item.
        if (holder.qtyWatcher != null) {
            holder.txtStockEndQty.removeTextChangedListener(holder.qtyWatcher);
        }
        // The tag mirrors the field's current quantity and is updated by the watcher on every
        // edit.
        holder.txtStockEndQty.setTag(quantity);
        holder.txtStockEndQty.setText("");
        // Text is set only when a stored end quantity exists; editable rows start empty.
        if (stockAudit != null) {
            if (quantity != null) {
                holder.txtStockEndQty.setText(String.valueOf(quantity));
            }
        }
        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text reports null; anything else is parsed as a long, for example "12"
                // becomes 12.
                Long quantity = null;
                if (!s.toString().equals("")) {
                    quantity = Long.parseLong(s.toString());
                }
                holder.txtStockEndQty.setTag(quantity);
                // Uses the item tag so the callback matches the holder's current binding.
                final PromotionItemBean promotion = (PromotionItemBean) holder.lblItem.getTag();
                if (promotion != null) {
                    onClickListener.onStockClick(promotion.getId(), promotion.getPromotionId(), quantity);
                }
            }
        };
        holder.txtStockEndQty.addTextChangedListener(holder.qtyWatcher);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return (mDisplayedValues != null && mDisplayedValues.size() != 0) ? mDisplayedValues.size() : 0;
    }

    public void setOnItemClickListener(final OnClickListener itemClickListener) {
        this.onClickListener = itemClickListener;
    }

    /**
     * Empty text restores every item; otherwise only non-null items for which
     * ToolbarActivity.addProduct returns true are kept, and the whole list is redrawn.
     */
    public void filter(final String text) {
        mDisplayedValues.clear();
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            if (mOriginalValues != null) {
                for (final PromotionItemBean item : mOriginalValues) {
                    if (item != null) {
                        if (ToolbarActivity.addProduct(text, item)) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        try {
            if (mOriginalValues != null) {
                final PromotionItemBean product = mOriginalValues.get(pos);
                if (product != null) {
                    if (product.getDisplayName(isDefaultLanguage) != null && !product.getDisplayName(isDefaultLanguage).equals("")) {
                        return Character.toString(product.getDisplayName(isDefaultLanguage).charAt(0));
                    }
                }
            }
        } catch (final Exception e) {
        }
        return "";
    }

    public interface OnClickListener {
        /**
         * addQty is the entered end quantity, or null when the field is empty.
         */
        void onStockClick(Long skuId, Integer promotion, Long addQty);
    }

    /**
     * Keeps the current quantity watcher so the next bind can remove it.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblItem;
        EditText txtStockEndQty;
        TextWatcher qtyWatcher;

        DataObjectHolder(final View itemView) {
            super(itemView);
            lblItem = itemView.findViewById(R.id.lblItem);
            lblItem.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtStockEndQty = itemView.findViewById(R.id.txtStockEndQty);
            txtStockEndQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
