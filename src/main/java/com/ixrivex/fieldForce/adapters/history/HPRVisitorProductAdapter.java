/*
 * Shows a read-only list of StockMovement entries, one visitor_product_list_item row each, with
 * the promotion name as the label and the quantity in a disabled EditText. The constructor copies
 * the given list, so later changes to the caller's list do not reach the adapter.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPRVisitorProductAdapter extends RecyclerView.Adapter<HPRVisitorProductAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<StockMovement> mDisplayedValues;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView child_list_item_text;
        EditText child_list_item_edit_text;

        DataObjectHolder(View itemView) {
            super(itemView);

            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            child_list_item_edit_text = itemView.findViewById(R.id.child_list_item_edit_text);
            child_list_item_edit_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Disabling the field keeps the quantity read-only, so the EditText serves only as a
            // display here.
            child_list_item_edit_text.setEnabled(false);
        }
    }

    public HPRVisitorProductAdapter(Activity activity, List<StockMovement> myDataSet) {
        this.activity = activity;
        // This is a fresh copy that no method of the adapter changes, so the rows stay as they
        // were at construction.
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(myDataSet);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.visitor_product_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        final StockMovement stockMovement = mDisplayedValues.get(position);
        holder.child_list_item_text.setText(stockMovement.getPromotionName());
        if (stockMovement.getQuantity() != null) {
            // Appending an empty string turns the quantity into text, e.g. 12 becomes "12". A null
            // quantity clears the field so a recycled row shows no stale value.
            String quantityText = stockMovement.getQuantity() + "";
            holder.child_list_item_edit_text.setText(quantityText);
        } else {
            holder.child_list_item_edit_text.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift and does not identify a
        // movement.
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty list yields 0; otherwise the count is the list size.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            count = mDisplayedValues.size();
        }
        return count;
    }
}
