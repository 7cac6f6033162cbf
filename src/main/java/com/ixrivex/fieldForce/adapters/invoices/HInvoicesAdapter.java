/*
 * Lists invoice history entries, showing each InvoiceHBean's id and total with VAT on one label
 * and its invoice date on another. A row tap reports that row's bean to the OnClickListener. It
 * uses the same row layout as the due invoice list. The data list is held by reference, so the
 * caller changes it and must notify the adapter.
 */
package com.ixrivex.fieldForce.adapters.invoices;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class HInvoicesAdapter extends RecyclerView.Adapter<HInvoicesAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<InvoiceHBean> myDataSet;
    private OnClickListener onClickListener;

    public HInvoicesAdapter(Activity activity, List<InvoiceHBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_receipt_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final InvoiceHBean invoiceHBean = myDataSet.get(position);
        // Storing the bean as the tag lets the click handler read the bean currently bound to this
        // holder. A new listener is set on each bind, but the holder itself may be reused.
        holder.view.setTag(invoiceHBean);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvoiceHBean invoiceHBean1 = (InvoiceHBean) holder.view.getTag();
                // setOnItemClickListener must have been called before a tap, because the listener
                // is called without a null check.
                onClickListener.onItemClick(invoiceHBean1);
            }
        });

        String textToShow = "";
        // The id and the total each appear only when non-null and are joined by a newline when
        // both are present. The total is shown with no currency symbol.
        if (invoiceHBean.getInvoiceId() != null) {
            textToShow = activity.getResources().getString(R.string.invoiceId) + " : " + invoiceHBean.getInvoiceId();
        }
        if (invoiceHBean.TotalWithVat != null) {
            if (!textToShow.isEmpty()) {
                textToShow = textToShow + "\n";
            }
            textToShow = textToShow + activity.getResources().getString(R.string.totalAmount) + " : " + invoiceHBean.TotalWithVat;
        }
        holder.txtNumber.setText(textToShow);

        try {
            // A null date, or any exception from building or formatting it, gives an empty date
            // label. This also clears date text left over from a recycled row.
            if (invoiceHBean.getInvoiceDate() != null) {
                Date strDate = new Date(invoiceHBean.getInvoiceDate());
                String textToShow2 = activity.getResources().getString(R.string.invoiceDate) + " : " + DateUtils.getDisplayedDate(strDate);
                holder.txtDateTime.setText(textToShow2);
            } else {
                holder.txtDateTime.setText("");
            }
        } catch (Exception ex) {
            holder.txtDateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(InvoiceHBean invoiceHBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtNumber, txtDateTime;

        DataObjectHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
