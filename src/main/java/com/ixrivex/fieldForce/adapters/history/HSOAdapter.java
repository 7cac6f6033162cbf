/*
 * Lists sale orders in a RecyclerView, one row per SaleOrder with its number, formatted date, and
 * formatted total followed by the currency symbol. It keeps the caller's list as given and binds
 * straight from it, so the caller must call a notify method after changing that list. A row click
 * passes the bound order to the listener set with setOnItemClickListener, which must be set before
 * a row is tapped.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HSOAdapter extends RecyclerView.Adapter<HSOAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * The caller's list itself, not a copy; its size is the item count.
     */
    private final List<SaleOrder> myDataSet;
    private OnClickListener onClickListener;

    public HSOAdapter(Activity activity, List<SaleOrder> objects) {
        this.activity = activity;
        this.myDataSet = objects;
    }

    public interface OnClickListener {
        void onItemClick(SaleOrder _objects);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtCode, txtDateTime, txtPrice;
        View view;

        DataObjectHolder(View v) {
            super(v);
            view = v;

            txtCode = v.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDateTime = v.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtPrice =  v.findViewById(R.id.txtPrice);
            txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_item_history,
                parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final SaleOrder _objects = myDataSet.get(position);
        // Puts the order on the row view so the click handler reads the order bound most recently,
        // even after recycling.
        holder.view.setTag(_objects);

        try{
            holder.view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SaleOrder clickedSaleOrder = (SaleOrder) holder.view.getTag();
                    onClickListener.onItemClick(clickedSaleOrder);
                }
            });

            holder.txtCode.setText(_objects.getNumber());

            holder.txtDateTime.setText(_objects.getDateFormatted());

            // Amount then symbol with no space between them: "125.50" and "$" give "125.50$".
            String strPrice = String.format("%s%s", _objects.getTotalAmountFormatted(), _objects.getCurrencySymbol());
            holder.txtPrice.setText(strPrice);
        } catch (Exception ex){
            holder.txtDateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
