/*
 * Builds a wrap-content, searchable popup that lists survey options for a single pick, and closes
 * it when the user touches outside it. The dialog does not handle row taps itself: callers get the
 * adapter through `getAdapter` to attach a click listener, and use `getSt_pw` to dismiss the
 * popup. `initiateProductPopUp` must run before `showSendToPopUp`, because it creates the popup
 * and the adapter. Search filters the list on the keyboard's search action, and clearing the query
 * restores the full list.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SurveyRankSpinnerDialog {

    private PopupWindow st_pw;

    private EditText searchEditText;

    private SurveyRankSpinnerItemsAdapter adapter;

    public void initiateProductPopUp(Activity activity, boolean isDefaultLanguage, List<OptionBean> optionBeans) {

        LinearLayout viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null)
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.custom_searchable_spinner, activity.findViewById(R.id.PopUpView));

        if (viewGroup != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The popup is sized to its content and is focusable, so the search field can take
            // input.
            st_pw = new PopupWindow(viewGroup, width, height, true);
            // A background drawable is set so that the outside-touch setting below takes effect on
            // the popup.
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An outside touch dismisses the popup and is consumed; every other event returns
            // false and reaches the content normally.
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        st_pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            st_pw.setContentView(viewGroup);
            TextView txtNoData = viewGroup.findViewById(R.id.txtNoDATA);
            txtNoData.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The no-data label reflects only the list passed in here; later filtering never shows
            // or hides it, so an empty search result shows a blank list.
            if (optionBeans.size() > 0) {
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }

            RecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new SurveyRankSpinnerItemsAdapter(activity, isDefaultLanguage, optionBeans);
            recyclerView.setAdapter(adapter);

            LinearLayout linearSearch = viewGroup.findViewById(R.id.relativeSearch);
            linearSearch.setVisibility(View.VISIBLE);

            SearchView editSearch = viewGroup.findViewById(R.id.txtSearch);
            // The search view starts expanded, and its focus is cleared straight away so the
            // keyboard does not open on creation.
            editSearch.setIconified(false);
            editSearch.clearFocus();
            searchEditText = editSearch.findViewById(androidx.appcompat.R.id.search_src_text);
            // Query and hint text are drawn in white over the layout's search bar.
            searchEditText.setTextColor(activity.getResources().getColor(R.color.white));
            searchEditText.setHintTextColor(activity.getResources().getColor(R.color.white));
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Filters only on the keyboard's search action; the keyboard is hidden first,
                    // and the query is trimmed, so "  tea " matches the same as "tea".
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String searchText = searchEditText.getText().toString().trim();
                        if (adapter != null) {
                            AppHelper.hideKeyboard(activity, searchEditText);
                            adapter.filter(searchText);
                        }
                    }


                    return false;
                }
            });
            editSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Text is cleared: restore the full list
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

    /**
     * Centres the popup over the anchor's window, ignoring the anchor's position.
     */
    public void showSendToPopUp(TextView desiredAnchor) {
        st_pw.showAtLocation(desiredAnchor, Gravity.CENTER, 0, 0);
    }


    /**
     * Callers use this adapter to set the item-click listener and to filter the list.
     */
    public SurveyRankSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }

}
