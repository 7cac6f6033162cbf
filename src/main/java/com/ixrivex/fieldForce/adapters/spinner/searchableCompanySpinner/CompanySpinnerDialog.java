/*
 * Shows a list of companies, given as integer ids with titles in a map, in a popup centered over a
 * view, with a search box above the list. initiateProductPopUp inflates the layout, builds the
 * PopupWindow, attaches a CompanySpinnerItemsAdapter to the RecyclerView and wires the search
 * field to the adapter's filter. Pressing the keyboard's search action filters by the trimmed
 * text, and clearing the query restores the full list. The window, adapter and search field are
 * held in fields and exposed by getters, so callers can set the row click listener, dismiss the
 * window or read the query. initiateProductPopUp must run before showSendToPopUp.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableCompanySpinner;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;
import java.util.Map;

public class CompanySpinnerDialog {

    /**
     * Built once by initiateProductPopUp and stays null if inflation yields no layout.
     */
    private PopupWindow st_pw;
    private EditText searchEditText;
    private CompanySpinnerItemsAdapter adapter;

    public void initiateProductPopUp(final Activity activity, List<Integer> data, Map<Integer, String> companyBeanMap) {

        //LAYOUT INFLATER
        LinearLayout layout = null;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The popup content comes from custom_searchable_spinner, inflated with the activity's
            // PopUpView as root.
            layout = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }
        if (layout != null) {

            // POPUP
            st_pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set so the window receives touches outside its bounds,
            // which the interceptor below depends on.
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            // Overrides the MATCH_PARENT height passed to the constructor, so the window is full
            // width but only as tall as its content.
            st_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dismisses and consumes the event on an outside touch, and returns false for any
            // other event so the list and search box handle their own touches.
            st_pw.setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    st_pw.dismiss();
                    return true;
                }
                return false;
            });
            st_pw.setContentView(layout);

            // RECYCLER VIEW
            RecyclerView mRecyclerView = layout.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // COMPANY ITEMS ADAPTER
            adapter = new CompanySpinnerItemsAdapter(activity, data, companyBeanMap);
            mRecyclerView.setAdapter(adapter);

            LinearLayout relativeLayout;
            relativeLayout = layout.findViewById(R.id.relativeSearch);
            relativeLayout.setVisibility(View.VISIBLE);
            SearchView txtSearch = layout.findViewById(R.id.txtSearch);
            txtSearch.setIconifiedByDefault(false);
            // Uses AppCompat's inner text field of the SearchView so keyboard editor actions can
            // be caught directly.
            searchEditText = txtSearch.findViewById(androidx.appcompat.R.id.search_src_text);

            // Only the IME search action filters, so typing alone does not narrow the list.
            // Returning false keeps the default editor handling.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String inputSearchText = searchEditText.getText().toString().trim();
                    if (adapter != null) {
                        AppHelper.hideKeyboard(activity, searchEditText);
                        // The query is trimmed first, so "  acme " is filtered as "acme".
                        adapter.filter(inputSearchText);
                    }
                }
                return false;
            });

            txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Restore the full list once the query is cleared
                    if (newText.isEmpty() && adapter != null) {
                        adapter.filter(newText);
                    }
                    return false;
                }
            });

        }

    }

    public void showSendToPopUp(TextView spinnerId) {

        // Centers the window in the window that holds the given view, with no offset. It needs
        // st_pw to have been created.
        st_pw.showAtLocation(spinnerId, Gravity.CENTER, 0, 0);
    }

    public CompanySpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }
}
