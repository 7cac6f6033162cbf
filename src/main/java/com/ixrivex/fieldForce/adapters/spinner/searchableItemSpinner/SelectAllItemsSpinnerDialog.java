package com.ixrivex.fieldForce.adapters.spinner.searchableItemSpinner;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;

import java.util.Collections;
import java.util.List;

/**
 * This class will show me the pop up for the search
 * <p>
 * It will create new instance of {@link SelectAllItemsAdapter} class and will sent data to that which we need to search.
 * <p>
 * It will contain the property of {@link PopupWindow} and {@link EditText} and {@link TextView} and {@link Button} and {@link CheckBox}
 */
public class SelectAllItemsSpinnerDialog {

    /*THE INSTACE TO HAVE THE ADAPTER*/
    private SelectAllItemsAdapter adapter;
    /*THE CHECK BOX*/
    private CheckBox checkbox;
    /**
     * The popup window
     */
    private PopupWindow st_pw;
    /*SEARCH EDIT TEXT*/
    private EditText searchEditText;
    /*BUTTON*/
    private Button btnDone;
    /**
     * Same list object that was passed to initiateProductPopUp. It is sorted in place there, so
     * the caller sees the new order.
     */
    private List<ItemBean> items;

    /**
     * Initiate the popup window
     *
     * @param activity the current activity
     * @param items    this is my arraylist of {@link ItemBean} which will be shown for selection
     */
    public void initiateProductPopUp(final Activity activity, final boolean isDefaultLanguage, final List<ItemBean> items) {
        this.items = items;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (activity.LAYOUT_INFLATER_SERVICE);
        //inflate the view from a predefined XML layout
        LinearLayout layout = null;
        if (inflater != null) {
            layout = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner,
                    activity.findViewById(R.id.PopUpView));
        }
        if (layout != null) {
            // -1 is MATCH_PARENT for both width and height. The final true makes the window
            // focusable so the search field can take keyboard input.
            st_pw = new PopupWindow(layout, -1, -1, true);
            st_pw.setContentView(layout);

            /*CREATING THE ADAPTER AND ADD INTO RECYCLER VIEW*/
            RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // SORT THE LIST
            Collections.sort(items, new NameComparator(isDefaultLanguage));

            // The caller's list is sorted in place just above, before the adapter copies it. Rows
            // therefore appear in name order for the given language, and the caller's list is
            // reordered too.
            adapter = new SelectAllItemsAdapter(activity, isDefaultLanguage, items);
            recyclerView.setAdapter(adapter);

            /*THIS IS INSTANCE FOR THE LINEAR LAYOUT TO ADD THE SELECT ALL*/
            LinearLayout linearSentAll = layout.findViewById(R.id.linearSentAll);
            linearSentAll.setVisibility(View.VISIBLE);

            /*ADDING THE SELECT ALL TEXT AND MAKE IT ACTIVE*/
            final TextView txtSelectAll = layout.findViewById(R.id.txtText);
            txtSelectAll.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtSelectAll.setText(activity.getResources().getString(R.string.SelectAll));
            checkbox = layout.findViewById(R.id.checkbox);
            checkbox.setFocusable(false);
            checkbox.setClickable(false);

            linearSentAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header toggles from its own checkbox state, not from the items' states.
                    boolean isSelected = !checkbox.isChecked();
                    checkbox.setChecked(isSelected);

                    // Only displayed items change. Items hidden by the current search keep their
                    // selection.
                    for (ItemBean bean : adapter.getmDisplayedValues()) {
                        bean.setIsSelected(isSelected);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            // Keeps the header checkbox in step after single-row toggles.
            adapter.setOnItemClickListener(isAllSelected -> checkbox.setChecked(isAllSelected));

            LinearLayout linearBtn = layout.findViewById(R.id.linearBtn);
            linearBtn.setVisibility(View.VISIBLE);

            /*ADDING THE CLICK EVENT TO THE BUTTONS*/
            btnDone = layout.findViewById(R.id.btnDone);
            btnDone.setTypeface(AppHelper.getTypefaceLight(activity));

            Button btnCancel = layout.findViewById(R.id.btnCancel);
            btnCancel.setTypeface(AppHelper.getTypefaceLight(activity));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.hideKeyboard(activity, searchEditText);
                    st_pw.dismiss();
                }
            });


            LinearLayout relativeSearch = layout.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.VISIBLE);
            SearchView searchView = layout.findViewById(R.id.txtSearch);
            searchView.setIconifiedByDefault(false);
            searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTypeface(AppHelper.getTypefaceLight(activity));
            // Typing alone does not filter; the list updates only on the keyboard search action.
            // Returning false leaves the default editor handling in place.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEditText.getText().toString().trim();
                    if (adapter != null) {
                        adapter.filter(text);
                        // The header is recomputed because the newly displayed set may differ in
                        // what is selected.
                        boolean allSelected = adapter.checkIfAllItemsSelected();
                        checkbox.setChecked(allSelected);
                        AppHelper.hideKeyboard(activity, searchEditText);
                    }
                }
                return false;
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only an empty query is handled here. Clearing the field restores the full
                    // list straight away, while other edits wait for the search action.
                    if (newText.isEmpty()) {
                        if (adapter != null) {
                            adapter.filter(newText);
                            boolean allSelected = adapter.checkIfAllItemsSelected();
                            checkbox.setChecked(allSelected);
                            AppHelper.hideKeyboard(activity, searchEditText);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /*MAKE THE POP UP WINDOW TO SHOWM*/

    /**
     * This will show me the pop up window on the screen
     *
     * @param activity the current activity
     * @param view     This is the view from which we click. When user click on this view we ade showing the popup
     */
    public void showSendToPopUp(Activity activity, TextView view) {
        // Must follow initiateProductPopUp, which creates the window, the search field and the
        // checkbox used here.
        AppHelper.hideKeyboard(activity, view);
        /*FIRST EMPTY THE EDIT TEXT*/
        getTxtSearch().setText("");
        getTxtSearch().clearFocus();
        // Clearing the field fires the query listener, which recomputes the header from items that
        // may still be selected. The checkbox is forced off afterwards, so this line has to follow
        // the clearing.
        getCheckbox().setChecked(false);

        if (getAdapter() != null) {
            // Called only for its side effect of deselecting every item, so each opening starts
            // with nothing selected. The returned list is dropped.
            getAdapter().getBeans();
        }
        st_pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        AppHelper.hideKeyboard(activity, getBtnDone());
    }

    /*RETURN THE ADAPTER*/
    public SelectAllItemsAdapter getAdapter() {
        return adapter;
    }

    /*RETURN THE POP UP*/
    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public EditText getTxtSearch() {
        return searchEditText;
    }

    public CheckBox getCheckbox() {
        return checkbox;
    }

    public Button getBtnDone() {
        return btnDone;
    }

    public List<ItemBean> getItems() {
        return items;
    }
}
