/*
 * Builds the navigation drawer panel. onCreateView fills the header with the user name, company
 * name and version label, and wires the switch-user row, a hidden reminder switch and a tap
 * counter on the version label. setUp must run after the view exists because it uses fields set
 * there; it fills the menu from permission flags in AppPreferences, links the drawer toggle to the
 * toolbar and stores the drawer layout. A tap on a menu row is handled twice:
 * RecyclerTouchListener closes the drawer, while the adapter's click listener notifies the
 * FragmentDrawerListener and, when the automatic date-time check passes, starts the matching
 * screen.
 */
package com.ixrivex.fieldForce.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.catalogue.CatalogueActivity;
import com.ixrivex.fieldForce.activities.client.ClientsActivity;
import com.ixrivex.fieldForce.activities.history.HistoryActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesActivity;
import com.ixrivex.fieldForce.activities.loginLogout.LogoutHelper;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperHistoryActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationsActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SalesOrderHelper;
import com.ixrivex.fieldForce.activities.schedule.ScheduleActivity;
import com.ixrivex.fieldForce.activities.settings.SettingsActivity;
import com.ixrivex.fieldForce.activities.summary.SummaryActivity;
import com.ixrivex.fieldForce.activities.survey.SurveyListActivity;
import com.ixrivex.fieldForce.activities.switchUser.SwitchUserActivity;
import com.ixrivex.fieldForce.adapters.NavigationDrawerAdapter;
import com.ixrivex.fieldForce.enums.DrawerItemIds;
import com.ixrivex.fieldForce.objects.DrawerObject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private LinearLayout linearSwitchUser;
    /**
     * The drawer panel view, found by id in setUp; closeDrawer uses it to choose which drawer to
     * close.
     */
    private View containerView;
    /**
     * Receives every adapter item click before any navigation happens; the host sets it through
     * setDrawerListener.
     */
    private FragmentDrawerListener drawerListener;

    // state for detecting repeated clicks on the version text
    private boolean fiveTimesClicked = false;
    /**
     * Starts at 1 and goes up on each counted click, so the fifth click of a burst brings it to 6
     * and the sixth click opens the dialog.
     */
    private int fiveTimesClickedCount = 1;
    /**
     * Handler and runnable are non-null together only while a one-second reset is pending; every
     * reset path sets both to null so the next first click schedules a new one.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Raised by a real touch on the reminder switch, so the checked-change listener can tell a
     * user toggle from a setChecked call made in code.
     */
    private boolean isTouched;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public FragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Everything below needs a host activity; without one the bare inflated layout is returned
        // and the view fields stay null.
        if (getActivity() != null) {
            // Chooses which stored variant of the user and company names is shown.
            boolean isDefaultLanguage = AppHelper.isDefaultLanguage(getActivity());
            recyclerView = view.findViewById(R.id.drawer_recycler);
            TextView name = view.findViewById(R.id.name_text);
            name.setTypeface(AppHelper.getTypefaceMedium(getActivity()));
            name.setText(AppPreferences.getInstance(getActivity()).getDisplayUserName(isDefaultLanguage));
            TextView companyName = view.findViewById(R.id.companyName_text);
            companyName.setTypeface(AppHelper.getTypefaceMedium(getActivity()));
            companyName.setText(AppPreferences.getInstance(getActivity()).getDisplayCompanyName(isDefaultLanguage));
            linearSwitchUser = view.findViewById(R.id.linearSwitchUser);
            TextView textSwitchUser = view.findViewById(R.id.txt_switch_user);
            textSwitchUser.setTypeface(AppHelper.getTypefaceMedium(getActivity()));
            // The click is only wired here; setUp decides whether the row is visible.
            linearSwitchUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SwitchUserActivity.class);
                    requireActivity().startActivity(intent);
                }
            });
            LinearLayout linearLayoutReminder = view.findViewById(R.id.linearReminder);
            // The reminder row is hidden, yet its switch is still bound to the stored reminder
            // setting below.
            linearLayoutReminder.setVisibility(View.GONE);
            TextView textReminder = view.findViewById(R.id.txt_reminder);
            textReminder.setTypeface(AppHelper.getTypefaceMedium(getActivity()));
            final SwitchCompat reminderSwitch = view.findViewById(R.id.sw_reminder);
            // The initial state is set before the listeners are attached, so it is never written
            // back to preferences.
            reminderSwitch.setChecked(AppPreferences.getInstance(getActivity()).getReminder());
            isTouched = false;
            // Returning false leaves the event to the switch, so it still toggles normally after
            // the flag is raised.
            reminderSwitch.setOnTouchListener((v, event) -> {
                isTouched = true;
                return false;
            });
            reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    // The flag is cleared before saving, so if saving or checkingAlarm throws, the
                    // revert in the catch fires this listener again with the flag already false
                    // and nothing is written.
                    if (isTouched) {
                        isTouched = false;
                        AppPreferences.getInstance(getActivity()).setReminder(isChecked);
                        AppHelper.checkingAlarm(getActivity());
                    }
                } catch (Exception ignored) {
                    // Puts the switch back to whatever reminder value is stored.
                    reminderSwitch.setChecked(AppPreferences.getInstance(getActivity()).getReminder());
                    isTouched = false;
                }
            });
            TextView version = view.findViewById(R.id.version_text);
            version.setTypeface(AppHelper.getTypefaceMedium(getActivity()));
            // Shows the current year and the app version id.
            version.setText("\u00A9 Ixrivex " + DateTimeHelper.getYear() + " - " + AppHelper.getVersionId(getActivity()));
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //displaying the alert
                    if (!(fiveTimesClicked && fiveTimesClickedCount == 6)) {
                        fiveTimesClicked = true;
                        fiveTimesClickedCount++;
                        // reset the click count one second after the first click
                        if (handler == null && runnable == null) {
                            // Only the first click of a burst creates a timer, and later clicks
                            // leave it running, so the one-second window is not extended.
                            handler = new Handler();
                            runnable = new Runnable() {
                                public void run() {
                                    fiveTimesClicked = false;
                                    fiveTimesClickedCount = 1;

                                    // Drops this runnable's own pending post and both references,
                                    // so a later first click schedules a fresh timer.
                                    handler.removeCallbacks(runnable);
                                    runnable = null;
                                    handler = null;
                                }
                            };
                            handler.postDelayed(runnable, 1000);
                        }
                    } else {
                        // Resets the counter and cancels the pending timer before showing the
                        // dialog, so the next burst starts from 1.
                        fiveTimesClicked = false;
                        fiveTimesClickedCount = 1;
                        if (handler != null && runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                            handler = null;
                        }
                        // Of the dialog callbacks, only onRightButtonClicked does anything; the
                        // others are empty.
                        CustomDialog.dialog(getActivity(), "live", null, null, null,
                                null, R.string.ok, new CustomDialog.onThreeButtonsDialogClickListener() {
                                    @Override
                                    public void onLeftButtonClicked(Dialog dialog) {

                                    }

                                    @Override
                                    public void onLeftCenterButtonClicked(Dialog dialog) {

                                    }

                                    @Override
                                    public void onRightButtonClicked(Dialog dialog) {
                                        dialog.dismiss();

                                        // Clears any burst that began while the dialog was open,
                                        // so closing the dialog starts the count again from 1.
                                        fiveTimesClicked = false;
                                        fiveTimesClickedCount = 1;
                                        if (handler != null && runnable != null) {
                                            handler.removeCallbacks(runnable);
                                            runnable = null;
                                            handler = null;
                                        }
                                    }

                                    @Override
                                    public void onRightCenterButtonClicked(Dialog dialog) {

                                    }

                                    @Override
                                    public void onCenterButtonClicked(Dialog dialog) {

                                    }
                                }, false);
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A tap on any row closes the drawer through mDrawerLayout and containerView, which
            // are only assigned in setUp; navigation is handled separately by the adapter listener
            // set there.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), (view1, position) -> mDrawerLayout.closeDrawer(containerView)));
            LinearLayout linearLanguage = view.findViewById(R.id.linearLanguage);
            linearLanguage.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Call after onCreateView, because this uses linearSwitchUser and recyclerView, which are set
     * there. fragmentId is the id of the drawer panel in the host activity's layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        if (getActivity() != null) {
            // Hidden by default; shown only when the preferences report a multiple account or a
            // primary account.
            linearSwitchUser.setVisibility(View.GONE);
            if (AppPreferences.getInstance(getActivity()).getHasMultipleAccount() ||
                    AppPreferences.getInstance(getActivity()).getHasPrimaryAccount()) {
                linearSwitchUser.setVisibility(View.VISIBLE);
            }
            // The order built here is the display order. Summary, Settings and Log out always
            // appear, and each other entry appears only when its preference flag is true. For
            // example, with only the client-list and history flags set, the list is Summary,
            // Clients, History, Settings, Log out.
            List<DrawerObject> data = new ArrayList<>();
            if (AppPreferences.getInstance(getActivity()).getHasCatalogueView()) {
                data.add(new DrawerObject(DrawerItemIds.CATALOGUE_ID.getId(), getActivity().getResources().getString(R.string.Catalogue), R.drawable.ic_menu_catalogue));
            }
            if (AppPreferences.getInstance(getActivity()).getHasScheduleModule()) {
                data.add(new DrawerObject(DrawerItemIds.SCHEDULE_ID.getId(), getActivity().getResources().getString(R.string.Schedule), R.drawable.ic_menu_scheduling));
            }
            data.add(new DrawerObject(DrawerItemIds.SUMMARY_ID.getId(), getActivity().getResources().getString(R.string.Summary), R.drawable.ic_menu_summary));
            if (AppPreferences.getInstance(getActivity()).getCanViewClientList()) {
                data.add(new DrawerObject(DrawerItemIds.CLIENTS_ID.getId(), getActivity().getResources().getString(R.string.Clients), R.drawable.ic_menu_clients));
            }
            if (AppPreferences.getInstance(getActivity()).getHasIncentiveModule()) {
                data.add(new DrawerObject(DrawerItemIds.INCENTIVES_ID.getId(), getActivity().getResources().getString(R.string.incentives), R.drawable.ic_menu_incentive));
            }
            if (AppPreferences.getInstance(getActivity()).getHasSurveyModule()) {
                data.add(new DrawerObject(DrawerItemIds.SURVEY_ID.getId(), getActivity().getResources().getString(R.string.Survey), R.drawable.ic_menu_survey));
            }
            if (AppPreferences.getInstance(getActivity()).getCanViewHistory()) {
                data.add(new DrawerObject(DrawerItemIds.HISTORY_ID.getId(), getActivity().getResources().getString(R.string.History), R.drawable.ic_menu_history));
            }
            if (AppPreferences.getInstance(getActivity()).getHasMysteryShopperModule()) {
                data.add(new DrawerObject(DrawerItemIds.MYSTERY_SHOPPER_ID.getId(), getActivity().getResources().getString(R.string.MysteryShopper), R.drawable.ic_menu_mystery_shopper));
            }
            if (AppPreferences.getInstance(getActivity()).getCanViewNotification()) {
                data.add(new DrawerObject(DrawerItemIds.NOTIFICATIONS_ID.getId(), getActivity().getResources().getString(R.string.notification), R.drawable.ic_menu_notification));
            }
            data.add(new DrawerObject(DrawerItemIds.SETTINGS.getId(), getActivity().getResources().getString(R.string.Settings), R.drawable.ic_menu_settings));
            data.add(new DrawerObject(DrawerItemIds.LOGOUT_ID.getId(), getActivity().getResources().getString(R.string.LogOut), R.drawable.ic_menu_logout));

            NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(getActivity(), data);
            recyclerView.setAdapter(adapter);
            // The adapter reports the drawer item id, not a row position; that id is passed on to
            // the listener in the argument named position.
            adapter.setOnItemClickListener((view, itemId) -> {
                // The host is notified on every click, even when the date-time check below blocks
                // navigation.
                drawerListener.onDrawerItemSelected(view, itemId);
                // Navigation happens only when DateTimeHelper.checkAutoDateTime returns true for
                // the activity.
                if (DateTimeHelper.checkAutoDateTime(getActivity())) {
                    DrawerItemIds drawerItemId = DrawerItemIds.getById(itemId);
                    Intent intent = null;
                    switch (drawerItemId) {
                        // The catalogue opens with both the sales-order edit flag and
                        // canSelectItems set to false.
                        case CATALOGUE_ID:
                            intent = new Intent(getActivity(), CatalogueActivity.class);
                            intent.putExtra(SalesOrderHelper.edit_SO, false);
                            intent.putExtra("canSelectItems", false);
                            break;
                        case SCHEDULE_ID:
                            intent = new Intent(getActivity(), ScheduleActivity.class);
                            break;
                        case SUMMARY_ID:
                            intent = new Intent(getActivity(), SummaryActivity.class);
                            break;
                        case CLIENTS_ID:
                            intent = new Intent(getActivity(), ClientsActivity.class);
                            break;
                        case INCENTIVES_ID:
                            intent = new Intent(getActivity(), IncentivesActivity.class);
                            break;
                        case SURVEY_ID:
                            intent = new Intent(getActivity(), SurveyListActivity.class);
                            break;
                        case HISTORY_ID:
                            intent = new Intent(getActivity(), HistoryActivity.class);
                            break;
                        case MYSTERY_SHOPPER_ID:
                            intent = new Intent(getActivity(), MysteryShopperHistoryActivity.class);
                            break;
                        case NOTIFICATIONS_ID:
                            intent = new Intent(getActivity(), NotificationsActivity.class);
                            break;
                        case SETTINGS:
                            intent = new Intent(getActivity(), SettingsActivity.class);
                            break;
                        // Logout goes through LogoutHelper and leaves intent null, so nothing is
                        // started below.
                        case LOGOUT_ID:
                            LogoutHelper.checkLogout(getActivity());
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            // Looked up in the host activity's views, not in this fragment's view.
            containerView = getActivity().findViewById(fragmentId);
            mDrawerLayout = drawerLayout;
            // The toggle links the toolbar's navigation icon to the drawer; calling
            // invalidateOptionsMenu on open and close makes the activity rebuild its options menu.
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();         // refresh the options menu
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            // Registering the toggle lets it follow the drawer's open, close and slide events.
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            // syncState is posted so it runs after the drawer layout has settled, which matches
            // the toggle icon to the drawer's current open state.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                }
            });
        }
    }

    /**
     * Callback used by RecyclerTouchListener; it receives the tapped row view and that row's
     * adapter position.
     */
    public interface drawerClickListener {
        void onClick(View view, int position);
    }

    /**
     * Host callback for adapter clicks; the second argument carries the drawer item id.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Detects single taps on rows without consuming them, so row views and the adapter's own click
     * handling still receive the events.
     */
    private class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final drawerClickListener clickListener;
        private final GestureDetector gestureDetector;

        RecyclerTouchListener(Context context, drawerClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true is what makes the detector's onTouchEvent report a
            // finished single tap.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Finds the row under the touch point; a touch on empty space leaves child null and is
            // ignored.
            View child = view.findChildViewUnder(e.getX(), e.getY());

            //noinspection ConstantConditions
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                // Because of short-circuit evaluation, the detector only sees events that land
                // over a row, and it returns true at the up event of a single tap, so the callback
                // fires once per tap.
                clickListener.onClick(child, view.getChildAdapterPosition(child));
            }
            // Returning false means the list never intercepts, so the RecyclerView can still
            // scroll and rows still handle their own clicks.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
