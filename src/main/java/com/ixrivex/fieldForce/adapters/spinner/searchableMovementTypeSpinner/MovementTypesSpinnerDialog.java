/*
 * Builds and shows a searchable, scrollable popup list of movement types. initiateProductPopUp
 * inflates the popup layout and wraps it in a focusable PopupWindow that closes on outside
 * touches, then connects a RecyclerView to a MovementTypesSpinnerItemsAdapter and shows a search
 * box. Filtering runs when the keyboard's search action fires, and clearing the query restores the
 * full list. initiateProductPopUp must run before showSendToPopUp, because showSendToPopUp reads
 * the popup and search field it creates. Callers reach the adapter through getAdapter to register
 * the item click listener.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableMovementTypeSpinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class MovementTypesSpinnerDialog {

    /**
     * Created by initiateProductPopUp. It stays null if the layout could not be inflated, and it
     * is reused for every later show.
     */
    private PopupWindow st_pw;
    private MovementTypesSpinnerItemsAdapter adapter;
    /**
     * Inner text field of the SearchView, kept so showSendToPopUp can reset the query before each
     * show.
     */
    private EditText searchEditText;

    public void initiateProductPopUp(final Activity activity, boolean isDefaultLanguage, final View view,
                                     List<MovementTypes> productItemBeans) {
        LinearLayout productPopUp = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            productPopUp = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }
        if (productPopUp != null) {
            // The last argument makes the popup focusable, so the search field inside it can take
            // keyboard input. The width fills the screen.
            st_pw = new PopupWindow(productPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            // Replaces the MATCH_PARENT height passed to the constructor, so the popup is only as
            // tall as its content.
            st_pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touches outside the popup are consumed and close it. Every other event
                    // returns false, so the popup's own views still handle it.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        st_pw.dismiss();

                        return true;
                    }

                    return false;
                }
            });
            st_pw.setContentView(productPopUp);

            RecyclerView mRecyclerView = (RecyclerView) productPopUp.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new MovementTypesSpinnerItemsAdapter(activity, isDefaultLanguage, view, productItemBeans);
            mRecyclerView.setAdapter(adapter);

            LinearLayout searchLayout = (LinearLayout) productPopUp.findViewById(R.id.relativeSearch);
            searchLayout.setVisibility(View.VISIBLE);
            SearchView txtSearch = (SearchView) productPopUp.findViewById(R.id.txtSearch);
            txtSearch.setIconifiedByDefault(false);

            // The SearchView's internal EditText is fetched by its appcompat id so the keyboard's
            // search action can be caught directly.
            searchEditText = (EditText) txtSearch.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView  v, int actionId, KeyEvent event) {
                // Only the keyboard's search key filters the list: the query is trimmed, the
                // keyboard is hidden and the adapter is filtered. Returning false lets the default
                // editor action handling run as well.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String charSearch = searchEditText.getText().toString().trim();
                    if (adapter != null) {
                        AppHelper.hideKeyboard(activity, searchEditText);
                        adapter.filter(charSearch);
                    }
                }
                return false;
                }
            });

            txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Typing does not filter the list as it changes. Only an emptied query calls
                    // filter, and filter with an empty string restores every item.
                    if (newText.isEmpty()) {
                        if (adapter != null)
                            adapter.filter(newText);
                    }

                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

            });

        }
    }

    public void showSendToPopUp(View v) {
        // Clearing the text before showing makes each opening start unfiltered. If the previous
        // query was not empty, the change reaches onQueryTextChange, which resets the adapter.
        searchEditText.setText("");
        searchEditText.clearFocus();
        // Shown centred in the window that contains v, with zero offsets.
        st_pw.showAtLocation(v, Gravity.CENTER, 0, 0);
    }


    public MovementTypesSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }
}
