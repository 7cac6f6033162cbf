/*
 * Builds a full-screen popup for picking several options of one survey answer and shows it centred
 * on an anchor view. `initiateProductPopUp` must run first, because it creates the popup, adapter,
 * search field and select-all checkbox that `showSendToPopUp` uses. A row tap and a select-all tap
 * both go through `selectAnswer`, which updates the answer's value map, the shared list of
 * selected ids, the answer's value list and its escalation flag. After each change,
 * `onSelectListener` receives the answer id and the updated answer. The select-all box is
 * recomputed against the visible rows after each tap and filter.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner;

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
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyMultiSelectionHelperDropdown;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyMultiSelectionSpinnerDialog {

    /**
     * The popup created by `initiateProductPopUp`; it stays null when inflation yields no view.
     */
    private PopupWindow st_pw;

    private EditText searchEditText;

    private Button btnDone;
    private SurveyMultiSelectionItemsAdapter adapter;
    private AnswerBean answerBean;
    private SurveyAnswerBean surveyAnswerBean;
    /**
     * This list is owned by the caller and is edited in place by `selectAnswer`, so the caller
     * sees every selection change.
     */
    private List<Integer> selectedOptionIds;
    /**
     * The select-all checkbox, whose ticked state mirrors whether every visible option is
     * selected.
     */
    private CheckBox checkbox;

    public void initiateProductPopUp(Activity activity, boolean isDefaultLanguage, List<OptionBean> optionBeans, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, List<Integer> selectedOptionIds, SurveyMultiSelectionHelperDropdown.onSelectListener onSelectListener) {
        this.answerBean = answerBean;
        this.surveyAnswerBean = surveyAnswerBean;
        this.selectedOptionIds = selectedOptionIds;

        LinearLayout viewGroup = null;
        // The layout is inflated and attached under the activity's `PopUpView` container, and the
        // cast assumes that root is a `LinearLayout`.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null)
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.custom_searchable_spinner, activity.findViewById(R.id.PopUpView));

        // If no view was produced, nothing below is set up and the fields stay null.
        if (viewGroup != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // With the focusable flag set to true, the popup takes key and IME input, which the
            // search field needs.
            st_pw = new PopupWindow(viewGroup, width, height, true);
            st_pw.setContentView(viewGroup);

            RecyclerView recyclerView = viewGroup.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new SurveyMultiSelectionItemsAdapter(activity, isDefaultLanguage, optionBeans, surveyAnswerBean.getValuesMap());
            recyclerView.setAdapter(adapter);
            // Order matters here: the answer is updated first, then select-all is recomputed from
            // the new map, and only then is the listener told.
            adapter.setOnItemClickListener((value, isChecked) -> {
                selectAnswer(value, isChecked);
                checkbox.setChecked(adapter.checkIfAllItemsSelected());
                onSelectListener.onSelectAnswer(this.answerBean.getId(), this.surveyAnswerBean);

            });

            LinearLayout linearSentAll = viewGroup.findViewById(R.id.linearSentAll);
            linearSentAll.setVisibility(View.VISIBLE);
            TextView txtText = viewGroup.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtText.setText(activity.getResources().getString(R.string.SelectAll));
            checkbox = viewGroup.findViewById(R.id.checkbox);
            checkbox.setFocusable(false);
            checkbox.setClickable(false);

            // Applies the inverted state to the displayed rows only. For example, if a filter
            // shows 3 of 10 options, ticking select-all selects just those 3. `isChecked` is
            // captured before the box flips, so every row gets the same target state.
            linearSentAll.setOnClickListener(view -> {
                boolean isChecked = !checkbox.isChecked();
                checkbox.setChecked(!checkbox.isChecked());
                for (OptionBean value : adapter.getmDisplayedValues()) {
                    selectAnswer(value, isChecked);
                }
                // Rows are rebound so their checkboxes reflect the map that was just changed.
                adapter.notifyDataSetChanged();
                onSelectListener.onSelectAnswer(this.answerBean.getId(), this.surveyAnswerBean);
            });

            LinearLayout linearBtn = viewGroup.findViewById(R.id.linearBtn);
            linearBtn.setVisibility(View.VISIBLE);
            btnDone = viewGroup.findViewById(R.id.btnDone);
            btnDone.setTypeface(AppHelper.getTypefaceLight(activity));

            Button btnCancel = viewGroup.findViewById(R.id.btnCancel);
            btnCancel.setTypeface(AppHelper.getTypefaceLight(activity));
            // The cancel button is hidden, so its dismiss handler is unreachable while it stays
            // gone.
            btnCancel.setVisibility(View.GONE);
            btnCancel.setOnClickListener(v -> {
                AppHelper.hideKeyboard(activity, searchEditText);
                st_pw.dismiss();
            });

            LinearLayout linearSearch = viewGroup.findViewById(R.id.relativeSearch);
            linearSearch.setVisibility(View.VISIBLE);

            SearchView editSearch = viewGroup.findViewById(R.id.txtSearch);
            editSearch.setIconifiedByDefault(false);
            // Reaches the `EditText` inside `SearchView` so that its font and IME action can be
            // handled directly.
            searchEditText = editSearch.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setTypeface(AppHelper.getTypefaceLight(activity));
            // Filtering runs only when the keyboard's search action is pressed, not while the user
            // types. Returning false leaves the default editor-action handling in place.
            searchEditText.setOnEditorActionListener((v, actionId, event1) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = searchEditText.getText().toString().trim();

                    if (adapter != null) {
                        adapter.filter(searchText);
                        checkbox.setChecked(adapter.checkIfAllItemsSelected());
                        AppHelper.hideKeyboard(activity, searchEditText);
                    }
                }
                return false;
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
                            checkbox.setChecked(adapter.checkIfAllItemsSelected());

                            AppHelper.hideKeyboard(activity, searchEditText);
                        }
                    }
                    return false;
                }
            });

        }
    }

    /**
     * The id is first removed from the shared list, stopping at the first match so the list is not
     * changed while iteration continues. It is then re-added only when `action` is true. For
     * example, with ids [4, 7], unchecking 7 leaves [4] and checking 9 gives [4, 9].
     */
    private void selectAnswer(OptionBean value, boolean action) {
        for (Integer id : selectedOptionIds) {
            if (id.equals(value.getId())) {
                selectedOptionIds.remove(id);
                break;
            }
        }
        HashMap<Integer, OptionBean> valuesMap = surveyAnswerBean.getValuesMap();
        if (action) {
            valuesMap.put(value.getId(), value);
            selectedOptionIds.add(value.getId());
        } else {
            valuesMap.remove(value.getId());
        }
        surveyAnswerBean.setValuesMap(valuesMap);

        // The value list is rebuilt from the map each time, so its order follows the iteration
        // order of the `HashMap`. The answer counts as escalated if any selected option is
        // escalated.
        surveyAnswerBean.setValues(new ArrayList<>());
        surveyAnswerBean.setIsEscalated(false);
        for (OptionBean optionBean : valuesMap.values()) {
            surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(optionBean.getId(), optionBean.getName(), optionBean.getAltName()));

            if (optionBean.getIsEscalated())
                surveyAnswerBean.setIsEscalated(true);
        }
    }

    /**
     * Requires a prior successful `initiateProductPopUp`. Setting empty text fires the
     * `SearchView` query listener with an empty string, which restores the full list before the
     * popup appears.
     */
    public void showSendToPopUp(Activity activity, TextView desiredAnchor) {
        AppHelper.hideKeyboard(activity, desiredAnchor);
        searchEditText.setText("");
        searchEditText.clearFocus();

        if (adapter != null) {
            // Re-reads the answer's current map so that rows and select-all match selections made
            // since the adapter was built.
            adapter.setValuesMap(surveyAnswerBean.getValuesMap());
            adapter.notifyDataSetChanged();
            checkbox.setChecked(adapter.checkIfAllItemsSelected());
        }
        st_pw.showAtLocation(desiredAnchor, Gravity.CENTER, 0, 0);
        // The keyboard is hidden again after showing, this time through the popup's own button
        // view.
        AppHelper.hideKeyboard(activity, getBtnDone());
    }

    public PopupWindow getSt_pw() {
        return st_pw;
    }

    public Button getBtnDone() {
        return btnDone;
    }

}
