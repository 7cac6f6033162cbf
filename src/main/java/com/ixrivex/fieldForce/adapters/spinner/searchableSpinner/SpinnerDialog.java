/*
 * Builds a searchable popup list of ISpinner items, sorted by name before display.
 * initiateProductPopUp inflates the searchable-spinner layout into a PopupWindow and hands the
 * sorted list, plus the current completed and uncompleted id lists, to a SpinnerItemsAdapter. It
 * also links the SearchView, so the keyboard search key filters the list and clearing the query
 * restores it. The two id lists may be set before the popup is built, in which case they go to the
 * adapter constructor, or after, in which case the setters forward them to the existing adapter.
 * showSendToPopUp uses st_pw, so it must follow initiateProductPopUp.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSpinner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;

import java.util.Collections;
import java.util.List;

public class SpinnerDialog {
    private PopupWindow st_pw;
    private SpinnerItemsAdapter adapter;
    private EditText searchEditText;
    /**
     * Field ids that get the gray dotted badge; while null, no row gets it.
     */
    private List<Integer> uncompletedType;
    /**
     * Field ids that get the blue badge; these are checked before uncompletedType, so an id in
     * both lists shows blue.
     */
    private List<Integer> completedType;

    public void initiateProductPopUp(final Activity activity, final boolean isDefaultLanguage, List<ISpinner> iSpinners) {
        // Sorts the caller's own list in place with a NameComparator built from the language flag,
        // so the caller sees the new order too.
        Collections.sort(iSpinners, new NameComparator(isDefaultLanguage));
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") LinearLayout layout = (inflater != null ? (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, activity.findViewById(R.id.PopUpView)) : null);
        if (layout != null) {
            // MATCH_PARENT both ways and focusable, so the search field can take input; the height
            // is then reduced to wrap its content.
            st_pw = new PopupWindow(layout, -1, -1, true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch dismisses the popup and is consumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        st_pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            st_pw.setContentView(layout);
            RecyclerView rv = layout.findViewById(R.id.recycler_view);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            rv.setItemAnimator(new DefaultItemAnimator());
            // Passes the id lists set so far; each is null if its setter has not run yet.
            adapter = new SpinnerItemsAdapter(activity, isDefaultLanguage, iSpinners, uncompletedType, completedType);
            rv.setAdapter(adapter);

            LinearLayout relativeSearch = layout.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.VISIBLE);
            SearchView searchView = layout.findViewById(R.id.txtSearch);
            searchView.setIconifiedByDefault(false);
            searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Filtering happens only on the keyboard search action, with the trimmed text;
                    // returning false keeps the default editor behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String text = searchEditText.getText().toString().trim();

                        if (adapter != null) {
                            AppHelper.hideKeyboard(activity, searchEditText);
                            adapter.filter(text);
                        }
                    }
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only an emptied query reaches filter, which restores the full sorted list.
                    if (newText.isEmpty()) {
                        if (adapter != null) {
                            adapter.filter(newText);
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void showSendToPopUp(TextView txtSendTo) {
        st_pw.showAtLocation(txtSendTo, Gravity.CENTER, 0, 0);
    }

    public void setUncompletedType(List<Integer> uncompletedType) {
        // The adapter only stores the new list, so rows already on screen keep their old badge
        // until they are bound again, for example after filter redraws.
        this.uncompletedType = uncompletedType;
        if (adapter != null) {
            adapter.setUncompletedType(this.uncompletedType);
        }
    }

    public void setCompletedType(List<Integer> completedType) {
        this.completedType = completedType;
        if (adapter != null) {
            adapter.setCompletedType(this.completedType);
        }
    }

    public SpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }
}
