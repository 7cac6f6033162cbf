/*
 * Shows a full-screen dialog listing units of measure and passes the tapped unit to a listener
 * supplied by the caller. initiateProductPopUp builds the dialog and its UOMSpinnerItemsAdapter.
 * It must run before showPopUp, closePopUp or getAdapter, because those use the dialog and adapter
 * it creates. A tap travels from the adapter's row listener through a lambda to this class's
 * OnClickListener. That listener is read at tap time, so setOnItemClickListener may be called
 * before or after setup, as long as it is called before the first tap.
 */
package com.ixrivex.fieldForce.adapters.spinner.uom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;

import java.util.Collections;
import java.util.List;

public class UOMSpinnerDialog {

    private Dialog dialog;
    private UOMSpinnerItemsAdapter adapter;
    private UOMSpinnerDialog.OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClick(UnitOfMeasureObj item);
    }

    public void initiateProductPopUp(Activity activity, boolean isDefaultLanguage, List<UnitOfMeasureObj> items) {
        dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.custom_spinner);

        RecyclerView rvCustomSpinner = dialog.findViewById(R.id.recycler_view);
        rvCustomSpinner.setHasFixedSize(true);
        rvCustomSpinner.setLayoutManager(new LinearLayoutManager(activity));
        rvCustomSpinner.setItemAnimator(new DefaultItemAnimator());

        // Collections.sort reorders the caller's list in place, so the caller sees the new order
        // as well as the adapter.
        Collections.sort(items, new IntegerComparator());
        adapter = new UOMSpinnerItemsAdapter(activity, isDefaultLanguage,  items);
        rvCustomSpinner.setAdapter(adapter);
        // The lambda looks up onClickListener when a row is tapped, not when the adapter is wired,
        // so a listener set later is still used.
        adapter.setOnItemClickListener(item -> onClickListener.onItemClick(item));

        // The window's current attributes are copied before width and height are widened, so no
        // other window setting changes. The transparent drawable replaces the dialog's default
        // window background.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public UOMSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public void showPopUp() {
        dialog.show();
    }

    public void closePopUp() {
        dialog.dismiss();
    }

    public void setOnItemClickListener(UOMSpinnerDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
