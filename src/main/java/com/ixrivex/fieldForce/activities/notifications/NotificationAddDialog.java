/*
 * Builds and shows a full-screen dialog for composing a notification with a title, a description,
 * recipients and a priority, and passes the checked values to a caller-supplied listener. dialog()
 * first prepares the recipient list: an "All" entry with id 0, then the users sorted by trimmed
 * name. It then builds one popup per picker from the same spinner layout, and each popup's adapter
 * writes its choice into a static field. Submit runs three checks, and each one marks its own
 * field with an error icon. The listener is called only when all three pass, and the dialog stays
 * open, so closing it is left to the listener.
 */
package com.ixrivex.fieldForce.activities.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.notifications.PriorityAdapter;
import com.ixrivex.fieldForce.adapters.notifications.SendToAdapter;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentUserBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomRequiredEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the add-notification dialog. Selections live in static fields shared by every dialog this
 * class opens; dialog() resets only the priority, so the send-to list keeps whatever the last dialog selected.
 */
public class NotificationAddDialog {

    /**
     * Send-to popup, rebuilt on each dialog() call; showSendToPopUp uses it with no null check, so
     * it relies on initiateSendToPopUp having created it first.
     */
    private static PopupWindow st_pw;
    /**
     * Priority popup; it is built only when a priority list is supplied, otherwise it keeps
     * whatever an earlier call left, or null.
     */
    private static PopupWindow nt_pw;
    /**
     * Ids chosen in the send-to popup; updateBtn replaces the whole reference, and submit passes
     * it to the listener as is.
     */
    private static List<Integer> s_sendTo = new ArrayList<>();
    /**
     * Id of the chosen priority, or null until a row is picked; submit does not require it, so the
     * listener can receive null.
     */
    private static Integer s_priority = null;

    public static Dialog dialog(final Activity activity, final dialogClickListener listener, List<AssignmentUserBean> users_v, List<AssignmentPriorityBean> priorities_v) {

        s_priority = null;
        List<AssignmentUserBean> usersBeans = new ArrayList<>();

        //Add All Selection
        if (users_v != null && users_v.size() > 0) {
            // Synthetic "All" row with id 0, named from both language resources; it goes first
            // because the send-to adapter callback toggles beanList.get(0). With a null or empty
            // users_v, no All row is added and the picker is empty.
            AssignmentUserBean userBean = new AssignmentUserBean();
            userBean.setId(0);
            userBean.setName(activity.getResources().getString(R.string.ALL));
            userBean.setAltname(activity.getResources().getString(R.string.ALL_ar));
            usersBeans.add(userBean);

            // sort names in a-z order
            Collections.sort(users_v, new Comparator<AssignmentUserBean>() {
                @Override
                public int compare(AssignmentUserBean o1, AssignmentUserBean o2) {
                    String name1 = "";
                    String name2 = "";
                    if (o1 != null && o1.getName() != null) {
                        name1 = o1.getName().trim();
                    }
                    if (o2 != null && o2.getName() != null) {
                        name2 = o2.getName().trim();
                    }
                    return name1.compareTo(name2);
                }
            });

            // Clears each user's flag so the popup opens with nothing ticked; these are the
            // caller's own objects, so the change is visible to the caller too.
            for (AssignmentUserBean userBean1 : users_v) {
                userBean1.setIsSelected(false);
                usersBeans.add(userBean1);
            }
        }

        final Dialog dialog = new Dialog(activity, R.style.dialogWithoutTitle);
        dialog.setContentView(R.layout.notification_dialog);
        TextView dialogTitle = dialog.findViewById(R.id.txtHeader);
        dialogTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        dialogTitle.setText(activity.getResources().getString(R.string.AddNotification));

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        final CustomRequiredEditText txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

        final CustomRequiredEditText txtDescription = dialog.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

        final TextView sp_sendTo = dialog.findViewById(R.id.sp_sendTo);
        sp_sendTo.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The popup is built once per dialog, before any click can call showSendToPopUp.
        initiateSendToPopUp(activity, usersBeans, sp_sendTo);
        sp_sendTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the dropdown is anchored under the view.
                AppHelper.hideKeyboard(activity, sp_sendTo);
                showSendToPopUp(sp_sendTo);
            }
        });

        final TextView sp_priority = dialog.findViewById(R.id.sp_priority);
        sp_priority.setTypeface(AppHelper.getTypefaceMedium(activity));
        // When priorities_v is null no popup is built here, and showNotificationTypePopUp then
        // shows whatever nt_pw already holds, if anything.
        initiateNotificationTypePopUp(activity, priorities_v, sp_priority);
        sp_priority.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(activity, sp_priority);
                showNotificationTypePopUp(sp_priority);
            }
        });

        // The raw input type sets the keyboard to plain text without changing how the view itself
        // lays out lines, and with IME_ACTION_DONE the keyboard offers Done instead of a new-line
        // key.
        txtDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        txtDescription.setRawInputType(InputType.TYPE_CLASS_TEXT);
        txtDescription.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Clears the error icon as soon as the text changes.
                txtDescription.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three checks run before the condition, so one tap marks every missing field
                // and not just the first.
                markMissingSendTo(activity, sp_sendTo);
                String title = getTitle(activity, txtTitle);
                String desc = getDesc(activity, txtDescription);
                // A recipient counts as picked when the label no longer shows the sendTo
                // placeholder; updateBtn is the only code here that changes that label.
                boolean sendToPicked = !sp_sendTo.getText().toString().equals(activity.getResources().getString(R.string.sendTo));

                // Priority is optional; the listener also receives the static s_sendTo list
                // itself, not a copy.
                if (sendToPicked && s_sendTo != null && title != null && desc != null) {
                    listener.onSubmitButtonClicked(dialog, s_sendTo, title, desc, s_priority);
                }
            }
        });

        // Stretches the window to full screen over a transparent background, so only the layout's
        // own views are drawn; FLAG_WATCH_OUTSIDE_TOUCH lets the window receive touches outside
        // its bounds.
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

    /**
     * Called on a valid submit with the still-open dialog; title and desc are trimmed and
     * non-empty.
     */
    public interface dialogClickListener {

        void onSubmitButtonClicked(Dialog dialog, List<Integer> sendTo, String title, String desc, Integer priority);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void initiateSendToPopUp(final Activity activity, final List<AssignmentUserBean> beanList, final TextView btn) {
        // When PopUpView exists, inflate attaches the spinner layout to it and returns PopUpView
        // itself, so the LinearLayout cast depends on that view's type; when it is absent, the
        // inflated layout is returned.
        final ViewGroup viewGroup_v = activity.findViewById(R.id.PopUpView);
        // Inflate the notification_spinner layout
        LinearLayout viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.notification_spinner, viewGroup_v);
        }
        // The popup fills the width, wraps its height and is focusable, so it takes key and touch
        // input while shown.
        if (viewGroup != null) {
            // Creating the PopupWindow
            st_pw = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup, which older platforms allow only when a background is present.
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A touch outside the popup closes it and is consumed; other touches return false and
            // reach the list.
            st_pw.setTouchInterceptor(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        st_pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            st_pw.setContentView(viewGroup);
            RecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets the list with the All row at position 0.
            final SendToAdapter adapter = new SendToAdapter(activity, beanList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SendToAdapter.OnClickListener() {
                @Override
                public void listener(boolean isSelected) {
                    try {
                        // Sets the All row's flag to what the adapter reports, then redraws every
                        // row; with an empty list get(0) throws and the exception is only logged.
                        beanList.get(0).setIsSelected(isSelected);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("Exception", " NotificationAddDialog Exception Line 241: " + e);
                    }
                }

                @Override
                public void updateBtn(List<Integer> s_sendTo, String name) {
                    try {
                        // Keeps the adapter's list reference as given; the popup stays open, so
                        // several rows can be toggled before it is closed.
                        NotificationAddDialog.s_sendTo = s_sendTo;

                        // Showing the name here is what makes sendToPicked true at submit;
                        // clearing the error removes a mark left by an earlier failed submit.
                        btn.setText(name);
                        btn.setError(null);

                    } catch (Exception e) {
                        Log.d("Exception", " NotificationAddDialog Exception Line 252: " + e);
                    }
                }
            });

            // The search row is hidden, but its filter watcher is still attached below.
            RelativeLayout relativeSearch = viewGroup.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.GONE);

            EditText txtSearch = viewGroup.findViewById(R.id.txtSearch);
            txtSearch.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    String text = arg0.toString();
                    // Each edit passes the whole current text to the adapter's filter.
                    adapter.filter(text);
                }
            });
        }
    }

    /**
     * Anchors the popup just below the send-to view.
     */
    private static void showSendToPopUp(TextView sp_sendTo) {
        st_pw.showAsDropDown(sp_sendTo);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void initiateNotificationTypePopUp(final Activity activity, List<AssignmentPriorityBean> beanList, final TextView btn) {

        // A null list builds no popup, so the priority view then has nothing of its own to open.
        if (beanList != null) {
            final ViewGroup viewGroup_v = activity.findViewById(R.id.PopUpView);
            // Inflate the notification_spinner layout
            LinearLayout viewGroup = null;
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.notification_spinner, viewGroup_v);
            }
            if (viewGroup != null) {
                nt_pw = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                nt_pw.setBackgroundDrawable(new BitmapDrawable());
                nt_pw.setTouchable(true);
                nt_pw.setOutsideTouchable(true);
                nt_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
                PriorityAdapter adapter = new PriorityAdapter(activity, beanList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new PriorityAdapter.OnClickListener() {
                    @Override
                    public void onItemSelected(AssignmentPriorityBean priorityBean) {

                        // Picking a row shows its name, clears any error, stores its id and closes
                        // the popup; e.g. picking a bean with id 2 leaves s_priority as 2 for the
                        // next submit.
                        btn.setText(priorityBean.getName());
                        btn.setError(null);
                        s_priority = priorityBean.getId();

                        nt_pw.dismiss();

                    }
                });
            }
        }
    }

    private static void showNotificationTypePopUp(TextView sp_priority) {
        if (nt_pw != null) {
            nt_pw.showAsDropDown(sp_priority);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static void markMissingSendTo(Activity activity, TextView btnSendTo) {
        // Marks only when the label still equals the sendTo placeholder; any other label passes.
        if (btnSendTo.getText() != null) {
            String text = btnSendTo.getText().toString();
            if (text.equals(activity.getResources().getString(R.string.sendTo))) {
                // show the error icon
                Drawable error = activity.getResources().getDrawable(R.drawable.ic_error);
                // setError with a custom icon needs the drawable's bounds set; an empty message
                // shows only the icon.
                error.setBounds(0, 0, error.getIntrinsicWidth(), error.getIntrinsicHeight());
                btnSendTo.setError("", error);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static String getTitle(Activity activity, CustomRequiredEditText txtTitle) {
        // Returns the trimmed title, or null after marking the field: "  Hi " gives "Hi", while "
        // " gives null and an error icon.
        String title = null;
        if (txtTitle.getText() != null && !txtTitle.getText().toString().trim().equals("")) {
            String text = txtTitle.getText().toString();
            title = text.trim();
        } else {
            // show the error icon
            Drawable error = activity.getResources().getDrawable(R.drawable.ic_error);
            error.setBounds(0, 0, error.getIntrinsicWidth(), error.getIntrinsicHeight());
            txtTitle.setError("", error);
        }
        return title;
    }

    @SuppressWarnings("ConstantConditions")
    private static String getDesc(Activity activity, CustomRequiredEditText txtDescription) {
        // Same rule as getTitle: the trimmed description, or null with the field marked when it is
        // empty or all whitespace.
        String desc = null;
        if (txtDescription.getText() != null && !txtDescription.getText().toString().trim().equals("")) {
            String text = txtDescription.getText().toString();
            desc = text.trim();
        } else {
            // show the error icon
            Drawable error = activity.getResources().getDrawable(R.drawable.ic_error);
            error.setBounds(0, 0, error.getIntrinsicWidth(), error.getIntrinsicHeight());
            txtDescription.setError("", error);
        }
        return desc;
    }
}
