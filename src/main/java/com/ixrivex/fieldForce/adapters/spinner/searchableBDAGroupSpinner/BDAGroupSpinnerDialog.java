/*
 * Builds a popup with a search field and a scrolling list of BDA group items, then shows it
 * centered over a given view. initiateProductPopUp must run first, because showSendToPopUp uses
 * the popup and the search field it creates. Pressing the keyboard search action filters the list
 * by the typed words, and emptying the query brings back the full list. Callers use getAdapter to
 * register the item click listener and getSt_pw to dismiss the popup after a choice.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableBDAGroupSpinner;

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
import com.ixrivex.fieldForce.objects.bda.BDAGroupItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class BDAGroupSpinnerDialog {

    private BDAGroupSpinnerItemsAdapter adapter;
    private PopupWindow st_pw;
    private EditText searchEditText;

    public void initiateProductPopUp(final Activity activity, final boolean isDefaultLanguage, final View view, List<BDAGroupItemBean> inputObjects) {

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If the inflater service is unavailable, the layout stays null and nothing is built,
        // leaving st_pw, adapter and searchEditText null.
        LinearLayout layout = null;
        if (layoutInflater != null) {
            layout = (LinearLayout) layoutInflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }

        if (layout != null) {

            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.MATCH_PARENT;

            // Focusable is true so the search field inside the popup can take keyboard input.
            st_pw = new PopupWindow(layout, width, height, true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            // Width stays match-parent, but the height is reset to wrap content, so the popup is
            // only as tall as its search bar and list need.
            st_pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            // A touch outside the popup dismisses it and consumes the event so it does not reach
            // views underneath.
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(final View inputView, final MotionEvent inputEvent) {
                    switch (inputEvent.getAction()) {
                        case MotionEvent.ACTION_OUTSIDE:
                            st_pw.dismiss();
                            return true;
                    }
                    return false;
                }
            });

            st_pw.setContentView(layout);

            RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The anchor view given here is handed back by the adapter in every item click
            // callback.
            adapter = new BDAGroupSpinnerItemsAdapter(activity, isDefaultLanguage, view, inputObjects);
            recyclerView.setAdapter(adapter);

            LinearLayout linearLayoutSearch = layout.findViewById(R.id.relativeSearch);
            linearLayoutSearch.setVisibility(View.VISIBLE);

            SearchView searchView = layout.findViewById(R.id.txtSearch);
            searchView.setIconifiedByDefault(false);
            // The SearchView's inner text field is fetched so the search action can be hooked and
            // the text can be reset before each show.
            searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Filtering runs only on the keyboard search action, not on every keystroke;
                    // returning false lets default handling continue.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String content = searchEditText.getText().toString().trim();
                        if(adapter != null) {
                            AppHelper.hideKeyboard(activity, searchEditText);
                            adapter.filter(content);
                        }
                    }

                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only an emptied query filters on change, so clearing the field restores the
                    // full list at once, while typed text waits for the search action.
                    if(newText.isEmpty() && adapter != null)
                        adapter.filter(newText);
                    return false;
                }
            });
        }
    }

    public void showSendToPopUp(final View view) {

        // Emptying the field makes each opening start with no query; through the query listener
        // the empty text also resets the list.
        searchEditText.setText("");
        searchEditText.clearFocus();

        // Relies on initiateProductPopUp having built st_pw and searchEditText.
        st_pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public BDAGroupSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }
}
