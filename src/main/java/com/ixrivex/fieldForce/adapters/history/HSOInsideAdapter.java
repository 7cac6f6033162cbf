/*
 * Lists the items of one sale order in a RecyclerView, showing product name, quantity, an optional
 * description, unit price and row total for each SaleOrderItem. The constructor copies the items
 * into mOriginalValues, which the adapter reads from and never changes, so the rows stay fixed to
 * the list given at construction. isDefaultLanguage is passed to getDisplayName to choose the name
 * shown. A null item leaves its row as last bound.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.util.ArrayList;
import java.util.List;

public class HSOInsideAdapter extends RecyclerView.Adapter<HSOInsideAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Private copy filled once; there is no filter, so every item given to the constructor is
     * shown.
     */
    private final List<SaleOrderItem> mOriginalValues;
    public HSOInsideAdapter(Activity activity, boolean isDefaultLanguage, List<SaleOrderItem> SaleOrderItems) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();

        this.mOriginalValues.addAll(SaleOrderItems);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView txtProductName, txtUP, txtEditPrice, txtTP, txtTotalPrice, txtProductQty, txtDescription;

        DataObjectHolder(View v) {
            super(v);
            linearBody = v.findViewById(R.id.linearBody);

            txtProductName = v.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtUP = v.findViewById(R.id.txtUP);
            txtUP.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtEditPrice = v.findViewById(R.id.txtEditPrice);
            txtEditPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtTP = v.findViewById(R.id.txtTP);
            txtTP.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtTotalPrice = v.findViewById(R.id.txtTotalPrice);
            txtTotalPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtProductQty = v.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDescription = v.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invoices_item_history,
                parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Binds straight from the full list, since this adapter has no separate displayed list.
        SaleOrderItem SaleOrderItem = mOriginalValues.get(position);

        if (SaleOrderItem != null) {
            // Set visible on each bind so a reused row is shown again.
            holder.linearBody.setVisibility(View.VISIBLE);

            holder.txtProductName.setText(SaleOrderItem.getDisplayName(isDefaultLanguage));
            // Quantity goes through CurrencyHelper with 2 as the requested number of places, not
            // through plain String.valueOf.
            holder.txtProductQty.setText(CurrencyHelper.setDecimalFormatWithoutComma(SaleOrderItem.getQuantity(), 2));

            // Hidden when null or empty so a recycled row does not show the previous item's
            // description.
            if (SaleOrderItem.getExtraDescription() != null && !SaleOrderItem.getExtraDescription().equals("")) {
                holder.txtDescription.setText(SaleOrderItem.getExtraDescription());
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }

            holder.txtEditPrice.setText(SaleOrderItem.getUnitPriceFormattedTemp());
            holder.txtTotalPrice.setText(SaleOrderItem.getRowTotalFormatted());
        }
    }

    @Override
    public int getItemCount() {
        // Both paths return the list size; an empty list gives 0 either way.
        if (mOriginalValues == null || mOriginalValues.size() == 0) {
            return 0;
        }
        return mOriginalValues.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order rather than the item.
        return position;
    }
}
