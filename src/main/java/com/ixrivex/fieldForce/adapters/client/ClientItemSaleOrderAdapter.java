/*
 * Shows the lines of a sale order as read-only RecyclerView rows, one per item, inflated from the
 * invoice history row layout. The constructor copies the given items into the adapter's own list,
 * and binding reads from that list by position. For each row, onBindViewHolder writes the name,
 * quantity, optional description and edited-price text, then passes quantity and unit price to
 * bindPrice, which fills in the row total. Rows have no click handling.
 */
package com.ixrivex.fieldForce.adapters.client;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ClientItemSaleOrderAdapter extends RecyclerView.Adapter<ClientItemSaleOrderAdapter.DataObjectHolder>{
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Filled once in the constructor and never changed by this class, so its size is the row
     * count.
     */
    private final ArrayList<SaleOrderItem> items;

    public ClientItemSaleOrderAdapter(Activity activity, boolean isDefaultLanguage, List<SaleOrderItem> items) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.items = new ArrayList<>();
        // addAll throws NullPointerException when items is null, so callers must pass a list, even
        // an empty one.
        this.items.addAll(items);
    }

    /**
     * Each view is found and given the medium typeface once per holder, so binding only sets text
     * and visibility on recycled holders.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder{
        LinearLayout linearBody;
        TextView txtProductName;
        TextView txtUP;
        TextView txtEditPrice;
        TextView txtTP;
        TextView txtTotalPrice;
        TextView txtProductQty;
        TextView txtDescription;

        DataObjectHolder(View itemView){
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtUP = itemView.findViewById(R.id.txtUP);
            txtUP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtEditPrice = itemView.findViewById(R.id.txtEditPrice);
            txtEditPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtTP = itemView.findViewById(R.id.txtTP);
            txtTP.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice);
            txtTotalPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @NonNull
    @Override
    public ClientItemSaleOrderAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.activity_invoices_item_history, parent, false);
        return new ClientItemSaleOrderAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClientItemSaleOrderAdapter.DataObjectHolder holder, final int position) {
        try{
            SaleOrderItem item = items.get(position);
            if (item != null) {
                holder.linearBody.setVisibility(View.VISIBLE);
                holder.txtProductName.setText(item.getDisplayName(isDefaultLanguage));
                // Quantity is formatted with two decimal places through CurrencyHelper.
                holder.txtProductQty.setText(CurrencyHelper.setDecimalFormatWithoutComma(item.getQuantity(), 2));
                // The description is shown only when it is non-null and non-empty; otherwise it is
                // set to GONE, so a recycled holder does not keep showing the previous item's
                // description.
                if(item.getExtraDescription() != null && !item.getExtraDescription().equals("")){
                    holder.txtDescription.setText(item.getExtraDescription());
                    holder.txtDescription.setVisibility(View.VISIBLE);
                }else{
                    holder.txtDescription.setVisibility(View.GONE);
                }
                holder.txtEditPrice.setText(item.getUnitPriceFormattedTemp());
                // The total is derived here rather than read from the item.
                bindPrice(holder, item.getQuantity(), item.getUnitPrice());
            }
        }catch (Exception e){
            Log.d("Exception", "Exception");
        }
    }

    /**
     * Multiplies unit price by quantity and shows the result with two decimals: unit price 2.50
     * times quantity 3 gives 7.50. If either value is null, the total text is left as it was.
     */
    private void bindPrice(@NonNull final ClientItemSaleOrderAdapter.DataObjectHolder holder,  BigDecimal quantity, BigDecimal unitPrice){
        if(quantity != null && unitPrice != null){
            BigDecimal total = unitPrice.multiply(quantity);
            holder.txtTotalPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(total, 2));
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list.
        if(items != null && items.size() != 0){
            return items.size();
        }
        return 0;
    }
}
