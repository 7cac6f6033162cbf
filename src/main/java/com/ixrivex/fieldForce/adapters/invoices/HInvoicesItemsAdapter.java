/*
 * Shows the line items of an invoice from history, one row per InvoiceHItemBean, with the item
 * name, an optional code, the unit price and row total, and the quantity. It only displays data:
 * there are no click handlers, and the caller's list is read by reference.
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
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HInvoicesItemsAdapter extends RecyclerView.Adapter<HInvoicesItemsAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<InvoiceHItemBean> myDataSet;

    public HInvoicesItemsAdapter(Activity activity, List<InvoiceHItemBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invoice_history_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final InvoiceHItemBean invoiceHItemBean = myDataSet.get(position);
        holder.txtProductName.setText(invoiceHItemBean.getItemName());

        // The code label is hidden with GONE rather than left blank in place, so a row without a
        // code takes no space. The else branch also resets the text and visibility that a recycled
        // holder may carry from another item.
        if (invoiceHItemBean.getItemCode() != null) {
            holder.txtCode.setText(invoiceHItemBean.getItemCode());
            holder.txtCode.setVisibility(View.VISIBLE);
        } else {
            holder.txtCode.setText("");
            holder.txtCode.setVisibility(View.GONE);
        }
        String textToShow2 = "";
        // Unit price and row total are each added only if non-null and are joined by a newline
        // when both exist. For example, price 4 and total 12 give the UnitPrice string with " 4",
        // a new line, then the TotalPrice string with " 12".
        if (invoiceHItemBean.getItemPrice() != null) {
            textToShow2 = activity.getResources().getString(R.string.UnitPrice) + " " + invoiceHItemBean.getItemPrice();
        }
        if (invoiceHItemBean.getRowTotal() != null) {
            if (!textToShow2.isEmpty()) {
                textToShow2 = textToShow2 + "\n";
            }
            textToShow2 = textToShow2 + activity.getResources().getString(R.string.TotalPrice) + " " + invoiceHItemBean.getRowTotal();
        }
        holder.txtPrice.setText(textToShow2);
        // String.valueOf turns the quantity into text, since an int passed straight to setText
        // would be read as a string resource id. A null quantity shows an empty label, which also
        // clears any text from a recycled row.
        if (invoiceHItemBean.getQuantity() != null) {
            holder.txtProductQty.setText(String.valueOf(invoiceHItemBean.getQuantity()));
        } else {
            holder.txtProductQty.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Finds the four labels once per inflated row and sets the medium typeface on each.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtProductName, txtCode, txtPrice, txtProductQty;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = (TextView) itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
