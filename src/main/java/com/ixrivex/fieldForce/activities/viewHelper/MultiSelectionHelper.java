/*
 * Builds a multiple-choice answer row that lists its options in a RecyclerView. In editable mode,
 * a MultiChoicesAdapter is built from the question's answers and the current AnswerBean, and every
 * item click that carries at least one value is forwarded to the listener with the row's tagged
 * ViewHelper. In read-only mode, a DisplayChoicesAdapter shows the already stored values. The
 * short overload defaults to the editable mode.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.viewHelper.DisplayChoicesAdapter;
import com.ixrivex.fieldForce.adapters.viewHelper.MultiChoicesAdapter;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class MultiSelectionHelper {

    public static View getView(
            Activity c,
            boolean isDefaultLanguage,
            final ViewHelper viewHelper,
            ViewAnswerHelper viewAnswer,
            final onSelectListener listener
    ) {
        return getView(c, isDefaultLanguage, viewHelper, viewAnswer, true, listener);
    }

    public static View getView(
            Activity c,
            boolean isDefaultLanguage,
            final ViewHelper viewHelper,
            ViewAnswerHelper viewAnswer,
            boolean showAnswers,
            final onSelectListener listener) {

        LayoutInflater inflater = LayoutInflater.from(c);
        final View view = inflater.inflate(R.layout.survey_list_item_multi_choice, null);
        // The click handler reads this tag when an item is clicked rather than capturing
        // viewHelper directly.
        view.setTag(viewHelper);

        TextView lbl = (TextView) view.findViewById(R.id.labelMultiChoices);
        lbl.setVisibility(View.GONE);
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null
                && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
            lbl.setVisibility(View.VISIBLE);
            lbl.setTypeface(AppHelper.getTypefaceMedium(c));
            lbl.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }
        RecyclerView recyclerMultiChoicesView = (RecyclerView) view
                .findViewById(R.id.recyclerMultiChoicesView);
        // The list uses a vertical LinearLayoutManager and default item animations.
        recyclerMultiChoicesView.setHasFixedSize(true);
        recyclerMultiChoicesView.setLayoutManager(new LinearLayoutManager(c));
        recyclerMultiChoicesView.setItemAnimator(new DefaultItemAnimator());

        TextView required = (TextView) view.findViewById(R.id.txtRequired);
        required.setTypeface(AppHelper.getTypefaceMedium(c));
        required.setVisibility(View.GONE);

        if(viewHelper.getIsRequired()){
            required.setVisibility(View.VISIBLE);
        }

        if (showAnswers) {
            // When the question has no answers, no adapter is set, and the list stays empty.
            if (viewHelper.getAnswers() != null && viewHelper.getAnswers().size() > 0) {
                // The adapter needs a concrete AnswerBean to record selections in, so a missing
                // answer becomes an empty one. Any non-null answer passed in must be an AnswerBean
                // for the cast below to succeed.
                if(viewAnswer == null)
                    viewAnswer = new AnswerBean();
                MultiChoicesAdapter adapter = new MultiChoicesAdapter(c, isDefaultLanguage, viewHelper.getAnswers(), null, viewHelper.getAnswerId(),
                        viewHelper.getAnswerTypeId(), (AnswerBean) viewAnswer);
                recyclerMultiChoicesView.setAdapter(adapter);

                adapter.setOnItemClickListener((position, idIcon, answerBean) -> {
                    ViewHelper vh = (ViewHelper) view.getTag();
                    // A click whose AnswerBean has no values is not forwarded, so the listener
                    // only hears about selections that leave at least one value.
                    if (answerBean != null && answerBean.getValues() != null && answerBean.getValues().size() > 0)
                        listener.onSelectAnswer(answerBean, vh);
                });

            }
        } else {
            // Read-only mode shows the stored values as they are, with no click handling.
            List<ValuesBean> values = viewAnswer.getValues();
            recyclerMultiChoicesView.setAdapter(new DisplayChoicesAdapter(c, isDefaultLanguage, values));
        }
        return view;
    }

    /**
     * Receives the adapter's AnswerBean after a selection, along with the row's ViewHelper.
     */
    public interface onSelectListener {
        void onSelectAnswer(AnswerBean output, ViewHelper input);
    }
}
