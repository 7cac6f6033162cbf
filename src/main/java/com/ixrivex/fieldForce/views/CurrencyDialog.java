/*
 * Lets the user pick a currency from a list, then confirm or cancel. The adapter's current pick is
 * kept as the RecyclerView's tag. On submit it is compared with selectedCurrencyId, by currency
 * group or by id depending on isCurrencyGroup, to decide which listener method runs. The dialog is
 * full screen and cannot be cancelled with back.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.CurrencyAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class CurrencyDialog {

    public static Dialog dialog(final Activity activity, boolean isHeader, List<CurrenciesObj> currency,Long selectedCurrencyId,boolean isCurrencyGroup, final onButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_currency);
        dialog.setCancelable(false);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

        RecyclerView currencyView = dialog.findViewById(R.id.recycler_view);
        currencyView.setHasFixedSize(true);
        currencyView.setLayoutManager(new LinearLayoutManager(activity));
        currencyView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the current id and the group flag along with the list.
        final CurrencyAdapter currencyAdapter = new CurrencyAdapter(activity,isHeader,currency,selectedCurrencyId,isCurrencyGroup);

        currencyView.setAdapter(currencyAdapter);

        currencyAdapter.setOnItemClickListener(item -> {
            // The tag is the only record of the pick; notifyDataSetChanged redraws every row after
            // each pick.
            currencyView.setTag(item);
            currencyAdapter.notifyDataSetChanged();
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnCancel.setOnClickListener(v -> {
            // Cancel reports through onRightButtonClicked, the same path as submitting an
            // unchanged currency.
            listener.onRightButtonClicked(dialog);
        });

        btnSubmit.setOnClickListener(v -> {
            CurrenciesObj currenciesObj = (CurrenciesObj) currencyView.getTag();

            if (currenciesObj != null) {
                // Example: with selectedCurrencyId 3, picking an item whose id (or group, in group
                // mode) is 5 calls onLeftButtonClicked with that item, while picking 3 calls
                // onRightButtonClicked.
                if(isCurrencyGroup && !currenciesObj.getCurrencyGroup().equals(selectedCurrencyId)){
                    listener.onLeftButtonClicked(dialog,currenciesObj);
                }else if(!isCurrencyGroup && !currenciesObj.getId().equals(selectedCurrencyId)){
                    listener.onLeftButtonClicked(dialog,currenciesObj);
                }else{
                    listener.onRightButtonClicked(dialog);
                }
            }else if(selectedCurrencyId != null){
                listener.onRightButtonClicked(dialog);
            }

        });

        // Set the dialog to pop up at full screen width and height
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            // Set button dialog background transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // A failure to show is caught and ignored; the dialog is returned either way.
        try {
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }

        return dialog;
    }

    public interface onButtonDialogClickListener {
        /**
         * Receives a currency that differs from the current one.
         */
        void onLeftButtonClicked(Dialog dialog,CurrenciesObj currenciesObj);

        void onRightButtonClicked(Dialog dialog);

    }
}
