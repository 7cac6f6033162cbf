/*
 * Builds and shows a full-screen searchable popup of hierarchy types, backed by
 * HierarchyTypeSpinnerItemsAdapter. initiateProductPopUp must run first: it inflates the layout,
 * creates the popup and the adapter, and wires search so that the keyboard search action filters
 * the list while an emptied query restores it. The selection-list and required-flag setters store
 * their values here and also pass them to the adapter once it exists, so they work whether called
 * before or after the popup is built. showSendToPopUp resets the query and displays the popup.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner;

import android.app.Activity;
import android.content.Context;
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
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HierarchyTypeSpinnerDialog {
    private PopupWindow st_pw;
    private HierarchyTypeSpinnerItemsAdapter adapter;
    private List<HierarchyType> items;
    private EditText searchEditText;

    /**
     * Stored so that an adapter created later in initiateProductPopUp receives whatever the
     * setters set earlier; null until a setter is called.
     */
    private List<Long> selectedFirstLevelSections, confirmedFirstLevelSections,
            selectedSections;

    private boolean checkIsRequiredInSKUAudit;

    public HierarchyTypeSpinnerDialog() { }

    public void initiateProductPopUp(Activity activity, boolean isDefaultLanguage, List<HierarchyType> items) {
        LinearLayout searchLayout;
        this.items = items;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater, searchLayout stays null and nothing below runs, leaving st_pw, adapter
        // and searchEditText null.
        if (inflater != null)
            searchLayout = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner,
                    (ViewGroup) activity.findViewById(R.id.PopUpView));
        else
            searchLayout = null;
        if (searchLayout != null) {
            st_pw = new PopupWindow(searchLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A touch outside the popup closes it and is consumed by returning true; every other
            // event returns false and reaches the popup content normally.
            st_pw.setTouchInterceptor((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    st_pw.dismiss();
                    return true;
                }
                return false;
            });
            st_pw.setContentView(searchLayout);

            RecyclerView recyclerView = searchLayout.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets the selection lists and flag as they are at this moment; later
            // changes reach it only through the setters below.
            adapter = new HierarchyTypeSpinnerItemsAdapter(activity, isDefaultLanguage,
                    selectedSections, selectedFirstLevelSections, confirmedFirstLevelSections, checkIsRequiredInSKUAudit,items);
            recyclerView.setAdapter(adapter);
            ((LinearLayout) searchLayout.findViewById(R.id.relativeSearch)).setVisibility(View.VISIBLE);
            SearchView sv = searchLayout.findViewById(R.id.txtSearch);
            sv.setIconifiedByDefault(false);
            searchEditText = sv.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTypeface(AppHelper.getTypefaceLight(activity));
            // Filtering runs only on the keyboard search action, with the trimmed text, so typing
            // alone does not narrow the list. Returning false leaves the action to default
            // handling.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEditText.getText().toString().trim();
                    if (adapter != null){
                        adapter.filter(text);
                        AppHelper.hideKeyboard(activity, searchEditText);
                    }
                }
                return false;
            });
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Only an emptied query is handled here, restoring the full list; non-empty
                    // changes wait for the search action.
                    if (s.isEmpty())
                        if (adapter != null) {
                            adapter.filter(s);
                            AppHelper.hideKeyboard(activity, searchEditText);
                        }
                    return false;
                }
            });
            // Tapping the root layout, outside views that take their own clicks, closes the popup.
            searchLayout.setOnClickListener(v -> st_pw.dismiss());
        }
    }

    /**
     * Requires initiateProductPopUp to have built the popup, since searchEditText and st_pw are
     * used directly.
     */
    public void showSendToPopUp(TextView view) {
        // Emptying a non-empty query lets the query listener above restore the full list, so the
        // popup opens unfiltered.
        searchEditText.setText("");
        searchEditText.clearFocus();
        // Gravity.CENTER with zero offsets centres the popup; view only supplies the window it
        // attaches to.
        st_pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public HierarchyTypeSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public List<HierarchyType> getItems() {
        return items;
    }

    /**
     * Each setter stores its value for a later initiateProductPopUp and, if the adapter exists,
     * passes it on; the adapter only stores it, so rows change when next bound.
     */
    public void setSelectedFirstLevelSections(List<Long> selectedFirstLevelSections) {
        this.selectedFirstLevelSections = selectedFirstLevelSections;
        if (adapter != null)
            adapter.setSelectedFirstLevelSections(selectedFirstLevelSections);
    }

    public void setConfirmedFirstLevelSections(List<Long> confirmedFirstLevelSections) {
        this.confirmedFirstLevelSections = confirmedFirstLevelSections;
        if (adapter != null)
            adapter.setConfirmedFirstLevelSections(confirmedFirstLevelSections);
    }

    public void setCheckIsRequiredInSKUAudit(boolean checkIsRequiredInSKUAudit) {
        this.checkIsRequiredInSKUAudit = checkIsRequiredInSKUAudit;
        if (adapter != null)
            adapter.setCheckIsRequiredInSKUAudit(checkIsRequiredInSKUAudit);
    }

    public void setSelectedSections(List<Long> selectedSections) {
        this.selectedSections = selectedSections;
        if (adapter != null)
            adapter.setSelectedSections(selectedSections);
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }
}
