/*
 * Shows a full-screen dialog that lists break types in a vertical RecyclerView and passes the
 * tapped type to a listener together with the dialog. When the exit flag is set, a touch that
 * reaches the window's root view dismisses the dialog. Closing the dialog after a pick is left to
 * the listener.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.promoter.BreaksPromoterAdapter;
import com.ixrivex.fieldForce.objects.promoter.BreakTypes;

import java.util.List;

public class BreaksDialog {

    /**
     * With a null or empty breakTypes list no adapter is attached, so the dialog shows an empty
     * list. The exit flag decides whether touches that reach the root view close the dialog.
     */
    public static Dialog dialog(final Activity activity, final boolean isDefaultLanguage, final List<BreakTypes> breakTypes, final BreaksDialog.onThreeButtonsDialogClickListener listener, boolean exit) {
        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.breaks_popup_dialog);

// recycler
        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        if (breakTypes != null && breakTypes.size() > 0) {
            BreaksPromoterAdapter breaksPromoterAdapter = new BreaksPromoterAdapter(activity, isDefaultLanguage, breakTypes);
            mRecyclerView.setAdapter(breaksPromoterAdapter);
            // Forwards the tapped break type and the dialog itself, so the caller can dismiss it;
            // nothing here dismisses the dialog after a pick.
            breaksPromoterAdapter.setOnItemClickListener(breakType -> {
                listener.onItemClicked(dialog, breakType);
            });
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches that reach the decor view's root dismiss the dialog; returning false lets
            // the event go on to normal handling.
            if (exit) {
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                window.getDecorView().getRootView().setOnTouchListener((v, event) -> {
                    dialog.dismiss();
                    return false;
                });
            }
        }

        try {
            dialog.show();
        } catch (Exception e) {
            Log.d("", "");
        }

        return dialog;
    }

    /**
     * The callback receives the dialog and the break type that was tapped.
     */
    public interface onThreeButtonsDialogClickListener {
        void onItemClicked(Dialog dialog, BreakTypes breakType);
    }
}
