/*
 * Lists the payments of a history record, one activity_invoices_payment_item_history row per
 * PaymentObj, taken from a copy of the given list. Each row shows the method and amount. The
 * lowercased method name is mapped to a PaymentTypeName, which picks a localized label and decides
 * whether the cheque area with bank, date and number is shown. Only the cheque type fills and
 * shows that area; cash and credit card hide it.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.PaymentTypeName;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPaymentAdapter extends RecyclerView.Adapter<HPaymentAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * Copied from the caller's list in the constructor and never changed afterwards, so the
     * displayed payments are fixed for the adapter's life.
     */
    private final List<PaymentObj> mOriginalValues;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentMethod;
        TextView txtAmount;

        /**
         * Holds the cheque details; onBindViewHolder sets its visibility per payment type.
         */
        LinearLayout second_linear;

        TextView bank_spinner;
        TextView txtCheckDate;
        TextView txtNumber;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtPaymentMethod = itemView.findViewById(R.id.txtPaymentMethod);
            txtPaymentMethod.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtAmount.setTypeface(AppHelper.getTypefaceMedium(activity));
            second_linear = itemView.findViewById(R.id.second_linear);
            bank_spinner = itemView.findViewById(R.id.bank_spinner);
            bank_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckDate = itemView.findViewById(R.id.txtCheckDate);
            txtCheckDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    public HPaymentAdapter(Activity activity, List<PaymentObj> myDataSet) {
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(myDataSet);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.activity_invoices_payment_item_history, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final PaymentObj paymentObj = mOriginalValues.get(position);
        // The raw method name is set first and stays as the label when the type matches none of
        // the three cases below.
        holder.txtPaymentMethod.setText(paymentObj.getMethodName());
        holder.txtAmount.setText(paymentObj.get_amount());
        // The name is lowercased before lookup, so "CASH" and "Cash" both reach getByName as
        // "cash".
        PaymentTypeName paymentTypeName = PaymentTypeName.getByName(paymentObj.getMethodName().toLowerCase());
        switch (paymentTypeName) {
            case CASH:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.cash));
                // Cash and card payments carry no cheque data, so the second line is hidden.
                // Setting it explicitly matters because a holder may be reused from a cheque row.
                holder.second_linear.setVisibility(View.GONE);
                break;
            case CREDIT_CARD:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.creditCard));
                holder.second_linear.setVisibility(View.GONE);
                break;
            case CHECK:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.check));
                /*Set cheque details*/
                holder.second_linear.setVisibility(View.VISIBLE);
                // These three fields are filled only for cheques. For cash and card, a recycled
                // holder keeps its old text, but it sits inside the hidden container.
                holder.bank_spinner.setText(paymentObj.getBankName());
                holder.txtCheckDate.setText(paymentObj.get_chequeDate());
                holder.txtNumber.setText(paymentObj.getChequeNumber());
                break;
            // Unmatched types change nothing beyond the label and amount set above.
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty list yields 0; otherwise the count is its size.
        if (mOriginalValues != null && mOriginalValues.size() != 0) {
            count = mOriginalValues.size();
        }
        return count;
    }
}
