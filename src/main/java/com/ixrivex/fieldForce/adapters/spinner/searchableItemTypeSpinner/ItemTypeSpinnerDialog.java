/*
 * Builds a full-screen popup that lists item types under a search field and shows it centered on
 * demand. initiateProductPopUp must run before showSendToPopUp, because it creates the popup, the
 * search field and the adapter that showSendToPopUp uses. The list is filtered only when the
 * keyboard's search action is pressed, or when the query is cleared, which restores the whole
 * list. The popup closes on a touch outside it or a tap on its root layout, and row clicks are
 * reported through the adapter's own listener.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableItemTypeSpinner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class ItemTypeSpinnerDialog {

    /*THE INSTACE TO HAVE THE ADAPTER*/
    private ItemTypeSpinnerItemsAdapter adapter;
    /**
     * The popup window
     */
    private PopupWindow st_pw;
    /*SEARCH EDIT TEXT*/
    private EditText searchEditText;

    /**
     * Holds the caller's list as passed in; the adapter works on its own copies.
     */
    private List<ItemType> items;

    /**
     * Initiate the popup window
     *
     * @param activity the current activity
     * @param items    this is my arraylist of {@link ItemType} which will be shown for selection
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initiateProductPopUp(final Activity activity, final boolean isDefaultLanguage, final List<ItemType> items) {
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
            // -1 is MATCH_PARENT for width and height, and focusable is true so the search field
            // can take keyboard input.
            st_pw = new PopupWindow(layout, -1, -1, true);
            // PopupWindow needs a background drawable on older Android releases before outside
            // touches are delivered and the window can close on them.
            st_pw.setBackgroundDrawable(new BitmapDrawable());
            st_pw.setTouchable(true);
            st_pw.setOutsideTouchable(true);
            st_pw.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // Touches outside the window close it and are consumed; every other touch returns
            // false and is handled as usual.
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

            /*CREATING THE ADAPTER AND ADD INTO RECYCLER VIEW*/
            RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());


            // The list is handed over unsorted, so rows keep the caller's order.
            adapter = new ItemTypeSpinnerItemsAdapter(activity, isDefaultLanguage, items);
            recyclerView.setAdapter(adapter);


            LinearLayout relativeSearch = layout.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.VISIBLE);
            SearchView searchView = layout.findViewById(R.id.txtSearch);
            searchView.setIconifiedByDefault(false);
            searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTypeface(AppHelper.getTypefaceLight(activity));
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action filters. The text is trimmed first, so "
                    // shoe " is searched as "shoe", and returning false leaves the action to
                    // default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String text = searchEditText.getText().toString().trim();
                        if (adapter != null) {
                            adapter.filter(text);
                            AppHelper.hideKeyboard(activity, searchEditText);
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
                    // Typing does not filter; only a query that becomes empty, e.g. after it is
                    // cleared, resets the adapter to the full list.
                    if (newText.isEmpty()) {
                        if (adapter != null) {
                            adapter.filter(newText);
                            AppHelper.hideKeyboard(activity, searchEditText);
                        }
                    }
                    return false;
                }
            });

            // A tap that reaches the root layout also closes the popup.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    st_pw.dismiss();
                }
            });
        }
    }

    /*MAKE THE POP UP WINDOW TO SHOWM*/

    /**
     * This will show me the pop up window on the screen
     *
     * @param view This is the view from which we click. When user click on this view we ade showing the popup
     */
    public void showSendToPopUp(TextView view) {
        /*FIRST EMPTY THE EDIT TEXT*/
        searchEditText.setText("");
        // This runs after the text is emptied. Emptying a non-empty query reaches
        // onQueryTextChange with an empty string, which puts the full list back before the popup
        // is shown.
        searchEditText.clearFocus();

        // The view only supplies the window token; Gravity.CENTER with offsets 0, 0 centers the
        // popup on screen wherever the view is.
        st_pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /*RETURN THE ADAPTER*/
    public ItemTypeSpinnerItemsAdapter getAdapter() {
        // Rows call onItemClick on the listener set on this adapter.
        return adapter;
    }

    public List<ItemType> getItems() {
        return items;
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

}
