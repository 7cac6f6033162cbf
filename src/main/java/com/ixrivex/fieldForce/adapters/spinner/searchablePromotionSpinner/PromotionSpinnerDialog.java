/*
 * Builds and shows a searchable popup list of promotions. initiateProductPopUp inflates the
 * searchable-spinner layout into a PopupWindow, fills its RecyclerView with a
 * PromotionSpinnerItemsAdapter, and wires the embedded SearchView. Pressing the keyboard search
 * key filters the adapter, and clearing the query restores the full list. The method must run
 * before showSendToPopUp, because it is where st_pw is created; showSendToPopUp then centres the
 * window on screen. The getters expose the adapter, window and search box, so the caller can
 * attach a row listener, dismiss the window after a pick or reset the query.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchablePromotionSpinner;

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
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomRequiredEditText;

import java.util.List;

public class PromotionSpinnerDialog {
    /**
     * Created by initiateProductPopUp and left null when no inflater or layout is obtained.
     */
    private PopupWindow st_pw;
    private PromotionSpinnerItemsAdapter adapter;
    private EditText searchEditText;

    public void initiateProductPopUp(final Activity activity, final boolean isDefaultLanguage, List<CompanyPromotionBean> list) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null inflater leaves layout null, and then all of the setup below is skipped.
        @SuppressLint("InflateParams") LinearLayout layout = (inflater != null ? (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, activity.findViewById(R.id.PopUpView)) : null);
        if (layout != null) {
            // The -1 arguments are MATCH_PARENT for width and height, and true makes the window
            // focusable so the search box can take keyboard input; the height is then narrowed to
            // wrap its content.
            st_pw = new PopupWindow(layout, -1, -1, true);
            // A background drawable is set because PopupWindow relies on one for outside-touch
            // handling on older platform levels.
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            st_pw.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the window closes it and is consumed; every other touch
                    // passes through to the content.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        st_pw.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            st_pw.setContentView(layout);
            TextView txtNoData = layout.findViewById(R.id.txtNoDATA);
            txtNoData.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Visibility is decided once, from the list given here; later filtering does not
            // update this message.
            if (list.size() > 0) {
                txtNoData.setVisibility(View.GONE);
            } else {
                txtNoData.setVisibility(View.VISIBLE);
            }
            RecyclerView rv = layout.findViewById(R.id.recycler_view);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            rv.setItemAnimator(new DefaultItemAnimator());
            adapter = new PromotionSpinnerItemsAdapter(activity, isDefaultLanguage, list);
            rv.setAdapter(adapter);

            LinearLayout relativeSearch = layout.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.VISIBLE);
            SearchView searchView = layout.findViewById(R.id.txtSearch);
            searchView.setIconifiedByDefault(false);
            searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            // Filtering runs only when the keyboard's search action is pressed, using the trimmed
            // text; returning false lets the default editor action still run.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
                    // Typing alone does not filter; only an empty query reaches filter, which
                    // brings back every promotion once the user clears the box.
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
     * Requires initiateProductPopUp to have built st_pw first. The given view only supplies the
     * window token, and the popup is centred on screen with no offset.
     */
    public void showSendToPopUp(CustomRequiredEditText customRequiredEditText) {
        st_pw.showAtLocation(customRequiredEditText, Gravity.CENTER, 0, 0);
    }

    public PromotionSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }
}
