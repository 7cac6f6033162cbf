/*
 * Builds and shows a full-screen popup for picking several choices, with a search field and a
 * select-all row. initiateProductPopUp must run first: it inflates the layout, sets up a
 * MultiChoicesItemsAdapter over the helper's answers with the answer helper cast to AnswerBean,
 * and wires the select-all row, the search field and the buttons. showSendToPopUp then clears the
 * search, refreshes the rows from the stored answer and shows the popup centred on the given view.
 * Every change to an item recomputes the select-all tick and sends the updated answer to the
 * onSelectListener.
 */
package com.ixrivex.fieldForce.adapters.viewHelper;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper_;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class MultiChoicesDialog {

    private PopupWindow popupWindow;
    private Button btnDone;
    private MultiChoicesItemsAdapter adapter;
    private EditText searchEditText;
    private Integer questionId;
    private ViewHelper viewHelper;
    private ViewAnswerHelper viewAnswerHelper;
    private CheckBox checkbox;

    public MultiChoicesDialog() { }

    /**
     * viewAnswerHelper is cast to AnswerBean when the adapter is built here and again in
     * showSendToPopUp, so it must be an AnswerBean or null. If no layout is inflated, every popup
     * field stays null.
     */
    public void initiateProductPopUp(Activity activity, boolean isDefaultLanguage, Integer questionId, ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper, MultiSelectionHelper_.onSelectListener listener){

        this.questionId = questionId;
        this.viewHelper = viewHelper;
        this.viewAnswerHelper = viewAnswerHelper;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = null;

        if (inflater != null) {
            // When a root is given, inflate attaches the layout to that root and returns the root
            // itself; if the activity has no PopUpView, the new layout is returned unattached.
            layout = (LinearLayout) inflater.inflate(R.layout.custom_searchable_spinner, (ViewGroup) activity.findViewById(R.id.PopUpView));
        }

        if (layout != null) {

            // The last argument makes the popup focusable, which the search field needs in order
            // to receive keyboard input.
            popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(layout);

            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new MultiChoicesItemsAdapter(activity, isDefaultLanguage, this.viewHelper.getAnswers(), this.questionId, this.viewHelper.getAnswerId(), this.viewHelper.getAnswerTypeId(), (AnswerBean) this.viewAnswerHelper);
            recyclerView.setAdapter(adapter);
            // After every single toggle the select-all tick is recomputed over the visible rows,
            // so it turns on as soon as the last unticked visible row is picked.
            adapter.setOnItemClickListener((questionId1, answerId, answerBean) -> {
                checkbox.setChecked(adapter.checkIfAllItemsSelected());
                listener.onSelectAnswer(answerBean, this.viewHelper);
            });

            LinearLayout linearSentAll = (LinearLayout) layout.findViewById(R.id.linearSentAll);
            linearSentAll.setVisibility(View.VISIBLE);

            TextView txtText = (TextView) layout.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtText.setText(activity.getResources().getString(R.string.SelectAll));

            // The checkbox is assigned after the item listener above is registered; that listener
            // only reads it when a row is tapped, and by then it has been set.
            checkbox = (CheckBox) layout.findViewById(R.id.checkbox);
            // The select-all checkbox has no click listener of its own, so it stays unclickable
            // and taps fall through to the row, whose handler does the toggling.
            checkbox.setFocusable(false);
            checkbox.setClickable(false);

            linearSentAll.setOnClickListener(view -> {

                // isChecked holds the new state before setChecked flips the box. For example, an
                // unticked box gives isChecked true, the box becomes ticked, and every visible row
                // is selected.
                final boolean  isChecked = !checkbox.isChecked();
                checkbox.setChecked(!checkbox.isChecked());

                // Only the rows that pass the current filter are changed; hidden rows keep their
                // state.
                adapter.selectAll(isChecked);

            });

            LinearLayout linearBtn = (LinearLayout) layout.findViewById(R.id.linearBtn);
            linearBtn.setVisibility(View.VISIBLE);

            btnDone = (Button) layout.findViewById(R.id.btnDone);
            btnDone.setTypeface(AppHelper.getTypefaceLight(activity));

            Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
            btnCancel.setTypeface(AppHelper.getTypefaceLight(activity));
            // The cancel button is hidden, but its handler is still set and would close the popup
            // and the keyboard if the button were shown.
            btnCancel.setVisibility(View.GONE);

            btnCancel.setOnClickListener(v -> {
                AppHelper.hideKeyboard(activity, searchEditText);
                popupWindow.dismiss();
            });

            LinearLayout relativeSearch = (LinearLayout) layout.findViewById(R.id.relativeSearch);
            relativeSearch.setVisibility(View.VISIBLE);

            SearchView textSearch = (SearchView)  layout.findViewById(R.id.txtSearch);
            textSearch.setIconifiedByDefault(false);

            searchEditText = (EditText) textSearch.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTypeface(AppHelper.getTypefaceLight(activity));

            // The filter only runs on the keyboard's search action, not on every keystroke, and
            // the select-all tick is then recomputed for the filtered rows.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String search = searchEditText.getText().toString().trim();

                    if (adapter != null){
                        adapter.filter(search);
                        checkbox.setChecked(adapter.checkIfAllItemsSelected());
                        AppHelper.hideKeyboard(activity, searchEditText);
                    }

                }

                // Returning false lets the editor's default handling of the action go on.
                return false;

            });

            textSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Only an emptied query is handled here: it restores the full list, while
                    // typed text waits for the search action.
                    if (newText.isEmpty() && adapter != null){
                        adapter.filter(newText);
                        checkbox.setChecked(adapter.checkIfAllItemsSelected());
                        AppHelper.hideKeyboard(activity, searchEditText);
                    }

                    return false;
                }
            });

        }

    }

    public void showSendToPopUp(Activity activity, TextView view) {

        AppHelper.hideKeyboard(activity, view);

        // Clears any previous query before the popup shows. initiateProductPopUp must have run, or
        // these fields are null.
        searchEditText.setText("");
        searchEditText.clearFocus();

        if (adapter != null){
            // Puts the stored answer back into the adapter and rebinds every row, so ticks and the
            // select-all box match its current values map.
            adapter.setAnswerBean((AnswerBean) viewAnswerHelper);
            adapter.notifyDataSetChanged();
            checkbox.setChecked(adapter.checkIfAllItemsSelected());
        }

        // Gravity.CENTER with zero offsets centres the popup in the window that holds the given
        // view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        AppHelper.hideKeyboard(activity, getBtnDone());

    }

    public PopupWindow getSt_pw() {
        return popupWindow;
    }

    public Button getBtnDone() {
        return btnDone;
    }
}
