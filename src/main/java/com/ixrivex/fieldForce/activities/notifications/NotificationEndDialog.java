/*
 * Shows a dialog for ending a notification by choosing a status, reusing the add-notification
 * layout with the title, description and send-to fields hidden. The priority view becomes the
 * status picker. The first status is preselected, a popup list can change it, and submit calls the
 * listener only when a status id is held. The chosen id lives in a static field that every
 * dialog() call resets before preselecting.
 */
package com.ixrivex.fieldForce.activities.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.notifications.StatusAdapter;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomRequiredEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the popup and the selection are shared by every dialog this class opens.
 */
public class NotificationEndDialog {
    /**
     * Chosen status id; it is null until preselected or picked, and submit needs it non-null.
     */
    private static Integer s_status;
    /**
     * Status popup; showStatusPopUp uses it without a null check.
     */
    private static PopupWindow nt_pw;

    public static Dialog dialog(final Activity activity, final dialogClickListener listener, List<AssignmentStatusBean> status_v) {

        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.notification_dialog);
        // Reset before the preselect below, so a status from an earlier dialog cannot carry over.
        s_status = null;

        TextView dialogTitle = dialog.findViewById(R.id.txtHeader);
        dialogTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        dialogTitle.setText(activity.getResources().getString(R.string.EndNotification));

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        CustomRequiredEditText txtTitle = dialog.findViewById(R.id.txtTitle);
        // Title, description and send-to are hidden because only a status is collected here.
        txtTitle.setVisibility(View.GONE);

        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        txtDescription.setVisibility(View.GONE);

        TextView sp_sendTo = dialog.findViewById(R.id.sp_sendTo);
        sp_sendTo.setVisibility(View.GONE);

        // The layout's priority view serves as the status picker.
        final TextView sp_status = dialog.findViewById(R.id.sp_priority);
        sp_status.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Placeholder text, which the preselect below replaces when the list has an entry.
        sp_status.setText(activity.getResources().getString(R.string.selectStatus));

        // The popup is built before the click listener can open it; a null list still gets a
        // popup, backed by an empty list.
        initiateStatusPopUp(activity, status_v, sp_status);
        sp_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AppHelper.hideKeyboard(activity, sp_status);
                showStatusPopUp(sp_status);
            }
        });

        try {
            // Preselects the first status; a null or empty list throws, the exception is only
            // logged, and the placeholder stays with s_status null, so submit marks the field
            // until a row is picked.
            AssignmentStatusBean statusBean = status_v.get(0);
            sp_status.setText(statusBean.getName());
            sp_status.setError(null);
            s_status = statusBean.getId();
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the view first, so a failed submit still shows the error icon.
                markMissingStatus(activity, sp_status);

                if (s_status != null) {
                    // The dialog stays open; closing it is left to the listener.
                    listener.onSubmitButtonClicked(dialog, s_status);
                }
            }
        });

        // Full-screen window over a transparent background that also receives outside touches, set
        // up as in the add dialog.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        dialog.show();
        return dialog;
    }

    private static void initiateStatusPopUp(final Activity activity, List<AssignmentStatusBean> status_v, final TextView btn) {
        // PopUpView, when present, becomes the inflate root, and inflate then returns that view
        // rather than the inflated layout.
        final ViewGroup viewGroup_v = activity.findViewById(R.id.PopUpView);
        // Inflate the notification_spinner layout
        LinearLayout viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.notification_spinner, viewGroup_v);
        }
        if (viewGroup != null) {
            nt_pw = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background drawable lets outside touches and the back key dismiss the popup.
            nt_pw.setBackgroundDrawable(new BitmapDrawable());
            nt_pw.setTouchable(true);
            nt_pw.setOutsideTouchable(true);
            nt_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An outside touch closes the popup and is consumed; other touches pass to the list.
            nt_pw.setTouchInterceptor(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        nt_pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            nt_pw.setContentView(viewGroup);
            RelativeLayout relativeSearch = viewGroup.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.GONE);

            RecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (status_v == null) {
                // A null list becomes an empty one, so the adapter always gets a list.
                status_v = new ArrayList<>();
            }
            final StatusAdapter adapter = new StatusAdapter(activity, status_v);
            recyclerView.setAdapter(adapter);

            // A tap shows the status name, clears the error, stores the id and closes the popup.
            adapter.setOnItemClickListener(position -> {
                AssignmentStatusBean statusBean = adapter.getmOriginalValues().get(position);
                btn.setText(statusBean.getName());
                btn.setError(null);
                s_status = statusBean.getId();
                nt_pw.dismiss();
            });

        }
    }

    private static void showStatusPopUp(TextView sp_status) {

        // Anchors the popup just below the status view.
        nt_pw.showAsDropDown(sp_status);
    }

    /**
     * Marks the status view with an error icon when no status is chosen;
     * returns nothing.
     */
    private static void markMissingStatus(Activity activity, TextView sp_status) {

        if (s_status == null) {
            // show the error icon
            Drawable error = activity.getResources().getDrawable(R.drawable.ic_error);
            error.setBounds(0, 0, error.getIntrinsicWidth(), error.getIntrinsicHeight());
            sp_status.setError("", error);
        }
    }

    /**
     * Called with the still-open dialog and a non-null status id.
     */
    public interface dialogClickListener {

        void onSubmitButtonClicked(Dialog dialog, Integer status);
    }
}
