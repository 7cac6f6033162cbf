/*
 * Shows a list of DataSourceBean items in a searchable popup, like the company popup but with a
 * label key and an optional parent id that narrows the list. As an observer, update takes an
 * Integer parent id, stores it and filters the adapter down to that parent's children. Later text
 * searches and clearing the query reuse the stored id, so search stays within those children. As a
 * subject, it keeps a list of observers, and notifyObservers passes a message to each one in order
 * of registration. Since update accepts the same Integer messages, one dialog can supply another's
 * parent id.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableDynamicFormSpinner;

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
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicFormSpinnerDialog implements ISubject, IObserver {

    private PopupWindow st_pw;
    private EditText searchEditText;
    private DynamicFormSpinnerItemsAdapter adapter;
    /**
     * Registering the same observer twice adds it twice, so it is notified twice per message.
     */
    private final List<IObserver> observers = new ArrayList<>();
    /**
     * A null value means no parent restriction, so the full list is searched and restored.
     */
    private Integer parentDataId;
    private String label;

    public void initiateProductPopUp(final Activity activity, List<DataSourceBean> data, String key) {
        // Stored before inflation, so getLabel returns the key even if no layout is inflated.
        this.label = key;
        //LAYOUT INFLATER
        LinearLayout layout = null;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            layout = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }
        if (layout != null) {

            // POPUP
            st_pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
            st_pw.setContentView(layout);

            // RECYCLER VIEW
            RecyclerView mRecyclerView = layout.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // DYNAMIC FORM ITEMS ADAPTER
            adapter = new DynamicFormSpinnerItemsAdapter(activity, data);
            mRecyclerView.setAdapter(adapter);

            LinearLayout relativeLayout;
            relativeLayout = layout.findViewById(R.id.relativeSearch);
            relativeLayout.setVisibility(View.VISIBLE);
            SearchView txtSearch = layout.findViewById(R.id.txtSearch);
            txtSearch.setIconifiedByDefault(false);
            searchEditText = txtSearch.findViewById(androidx.appcompat.R.id.search_src_text);

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        final String inputSearchText = searchEditText.getText().toString().trim();
                        if (adapter != null) {
                            AppHelper.hideKeyboard(activity, searchEditText);
                            // The stored parent id travels with the query, so a search only
                            // returns children of the current parent.
                            adapter.filter(inputSearchText, parentDataId);
                        }
                    }
                    return false;
                }
            });

            txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Restore the (parent-filtered) list once the query is cleared
                    if (newText.isEmpty() && adapter != null) {
                        // Clearing restores the children of the stored parent, or every item when
                        // no parent is set.
                        adapter.filter(newText, parentDataId);
                    }
                    return false;
                }
            });

        }

    }

    /**
     * Centers the window on the window holding the given view. initiateProductPopUp must have
     * created st_pw.
     */
    public void showSendToPopUp(View spinnerId) {
        st_pw.showAtLocation(spinnerId, Gravity.CENTER, 0, 0);
    }

    public String getLabel() {
        return label;
    }

    public DynamicFormSpinnerItemsAdapter getAdapter() {
        return adapter;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }
    /**
     * Only stores the id. The shown rows change at the next search, clear, or update call.
     */
    public void setParentDataId(Integer parentDataId) {
        this.parentDataId = parentDataId;
    }

    @Override
    public void update(Object object) {
        if (object instanceof Integer) {
            this.parentDataId = (Integer) object;
            if (adapter != null) {
                adapter.filter((Integer) object);
            }
        }
    }

    @Override
    public void getObject() {

    }

    @Override
    public void registerObserver(IObserver observer, Object component) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(IObserver observer, Object object) {
        // Removes only the first registration of a duplicate observer.
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(i);
        }
    }

    @Override
    public void removeAllObservers() {
        observers.clear();
    }

    @Override
    public void notifyObservers(Object message) {
        // Observers must not register or remove observers from inside update, because changing the
        // list during this loop makes the iterator fail.
        for (IObserver observer : observers) {
            observer.update(message);
        }
    }

    @Override
    public void finishObserver(IObserver object) {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }

}
