/*
 * Lists sale orders in a RecyclerView, one row per order showing its number, its formatted
 * date-time and its total with the currency symbol. Tapping a row passes that row's SaleOrder to
 * the listener given to setOnItemClickListener. The list is kept by reference, not copied, so
 * changes the caller makes to it appear only after the caller notifies the adapter.
 */
package com.ixrivex.fieldForce.adapters.saleOrder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.Date;
import java.util.List;

public class HSaleOrderAdapter extends RecyclerView.Adapter<HSaleOrderAdapter.DataObjectHolder> {
    private final List<SaleOrder> myDataSet;
    private OnClickListener onClickListener;
    private final Activity activity;

    public HSaleOrderAdapter(Activity activity, List<SaleOrder> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    public HSaleOrderAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.activity_item_history, parent, false);
        return new HSaleOrderAdapter.DataObjectHolder(view);
    }

    public void onBindViewHolder(final HSaleOrderAdapter.DataObjectHolder holder, int position) {
        SaleOrder item = myDataSet.get(position);

        holder.view.setTag(item);
        // The click handler reads the order back from the view's tag, not from a captured
        // variable, so a recycled row reports the order it shows now. The listener must be set
        // before a row is tapped.
        holder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SaleOrder object = (SaleOrder) holder.view.getTag();
                onClickListener.onItemClick(object);
            }
        });

        holder.txtCode.setText(item.getNumber());

        // The stored date is turned into a Date and formatted with the shared day-month-year time
        // pattern. If either step throws, the field is cleared so a recycled row does not keep an
        // older date.
        try {
            Date date = new Date(item.getDate());
            holder.txtDateTime.setText(DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(date));
        } catch (Exception e) {
            holder.txtDateTime.setText("");
        }

        String numberPlusCurrency;
        // Both the total and its currency must be present. The amount is formatted to the
        // currency's decimal places and the symbol is appended straight after it with no space.
        // Otherwise the price is cleared so no stale text remains in a recycled row.
        if (item.getTotalAmount() != null && item.getCurrencyAmount() != null) {
            numberPlusCurrency = CurrencyHelper.setDecimalFormat(item.getTotalAmount(), item.getCurrencyAmount().getDecimalPoints()) + item.getCurrencyAmount().getSymbol();
            holder.txtPrice.setText(numberPlusCurrency);
        } else {
            holder.txtPrice.setText("");
        }
    }

    public int getItemCount() {
        return myDataSet.size();
    }

    public interface OnClickListener {
        void onItemClick(SaleOrder objects);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Looks up the three text views once per created row and sets their typeface there, so binding
     * only has to set text.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtCode;
        TextView txtPrice;
        TextView txtDateTime;
        View view;

        DataObjectHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
