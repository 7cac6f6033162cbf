/*
 * Builds and shows a full-screen, non-cancelable dialog that lists pending incentive redeem
 * entries in a vertical RecyclerView. The caller supplies the list and a listener. The close
 * button hands the dialog to that listener, which decides whether to dismiss it, since back
 * presses and outside touches do nothing.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.incentive.IncentivePendingRedeemPopupAdapter;
import com.ixrivex.fieldForce.objects.incentive.IncentiveRedeemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class PendingRedeemDialog {

    public static Dialog dialog(Activity activity, List<IncentiveRedeemBean> arrayList, onButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.popup_pending_redeem);
        dialog.setCancelable(false);

        TextView mLblTitle = dialog.findViewById(R.id.lblTitle);
        mLblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

        ImageButton btnCancel = dialog.findViewById(R.id.delete_image_button);

        TextView mLblName = dialog.findViewById(R.id.lblName);
        mLblName.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView mLblPoint = dialog.findViewById(R.id.lblPoint);
        mLblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));

        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // With a null or empty list no adapter is attached, so the list area stays blank while the
        // dialog still opens.
        if (arrayList != null && arrayList.size() > 0) {
            IncentivePendingRedeemPopupAdapter mAdapter = new IncentivePendingRedeemPopupAdapter(activity, arrayList);
            mRecyclerView.setAdapter(mAdapter);
        }

        // This button is the only way out the dialog offers; the listener gets the dialog itself
        // and must dismiss it.
        btnCancel.setOnClickListener(view -> listener.onClicked(dialog));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the current window attributes first so only width and height change.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            // A colour value of 0 is fully transparent, so only the layout's own drawing shows
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        try {
            // An exception from show is caught and the dialog is returned anyway, so the caller
            // may receive one that is not on screen.
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }

        return dialog;
    }

    public interface onButtonDialogClickListener {
        void onClicked(Dialog dialog);
    }

}
