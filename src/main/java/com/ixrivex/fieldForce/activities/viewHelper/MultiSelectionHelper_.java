/*
 * Builds a multiple-choice answer row in which a spinner-like TextView opens a MultiChoicesDialog
 * popup. The answer object is kept as the tag of an inner holder view, so the Done and clear
 * handlers read the current selection at click time. The TextView then shows a summary: the first
 * selected name, plus a count of the rest. Clearing empties the answer and reports it. In
 * read-only mode, all stored names are joined with commas instead. The short overload defaults to
 * the editable mode.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.viewHelper.MultiChoicesDialog;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiSelectionHelper_ {
	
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
			final onSelectListener listener
	) {
		
		LayoutInflater inflater = LayoutInflater.from(c);
		final View view = inflater.inflate(R.layout.survey_list_item_rank, null);
		view.setTag(viewHelper);
		// The holder's tag carries the answer between this setup and the click handlers, which are
		// created before any selection is made.
		final View viewAnswerHolder = view.findViewById(R.id.view);
		
		// Giving a missing answer an empty AnswerBean lets the code below and the dialog work on
		// one object without null checks.
		if(viewAnswer == null)
			viewAnswer = new AnswerBean();
		viewAnswerHolder.setTag(viewAnswer);
		
		TextView lbl = (TextView) view.findViewById(R.id.labelRank);
		lbl.setVisibility(View.GONE);
		if (viewHelper.getAnswerLabel(isDefaultLanguage) != null 
				&& !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
			lbl.setVisibility(View.VISIBLE);
			lbl.setTypeface(AppHelper.getTypefaceMedium(c));
			lbl.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
		}

        TextView rankTxtSpinner = (TextView) view.findViewById(R.id.rankTxtSpinner);
        rankTxtSpinner.setTypeface(AppHelper.getTypefaceMedium(c));
        rankTxtSpinner.setVisibility(View.VISIBLE);

		final ImageView rankClear = (ImageView) view.findViewById(R.id.rankClear);
		rankClear.setVisibility(View.GONE);

		TextView required = (TextView) view.findViewById(R.id.txtRequired);
		required.setTypeface(AppHelper.getTypefaceMedium(c));
		required.setVisibility(View.GONE);

   		if(viewHelper.getIsRequired()){
   			required.setVisibility(View.VISIBLE);
   		}
		
		if (showAnswers) {
            if (viewHelper.getAnswers() != null && viewHelper.getAnswers().size() > 0) {
                // Prefills the summary from a saved answer. For example, with three selections
                // where the first is "Red", the text reads "Red + 2" followed by the answer
                // string. A single selection shows just its name.
                if (viewAnswer.getValuesMap() != null && viewAnswer.getValuesMap().size() > 0) {
                    Map.Entry<?, ValuesBean> entry = viewAnswer.getValuesMap().entrySet().iterator().next();
                    String txt = entry.getValue().getDisplayName(isDefaultLanguage).trim();
                    if (viewAnswer.getValuesMap().size() > 1)
                        txt += " + " + (viewAnswer.getValues().size() - 1) + " " + c.getResources().getString(R.string.answer);
                    rankTxtSpinner.setText(txt);
                    rankClear.setVisibility(View.VISIBLE);
                }
                final MultiChoicesDialog rankDialog = new MultiChoicesDialog();
                // The dialog is given the same viewAnswer and listener. The Done handler below
                // only refreshes the summary from the holder's tag and closes the popup.
                rankDialog.initiateProductPopUp(c, isDefaultLanguage, null, viewHelper, viewAnswer, listener);

                rankDialog.getBtnDone().setOnClickListener(v -> {
                    ViewAnswerHelper al = (ViewAnswerHelper) viewAnswerHolder.getTag();

                    // When the answer holds no values, the summary resets to the chooseAnswer
                    // prompt and the clear icon is hidden.
                    if (al != null && al.getValuesMap() != null && al.getValuesMap().size() > 0) {
                        Map.Entry<?, ValuesBean> entry = al.getValuesMap().entrySet().iterator().next();
                        String text = entry.getValue().getDisplayName(isDefaultLanguage).trim();
                        if (al.getValuesMap().size() > 1)
                            text += " + " + (al.getValues().size() - 1) + " " + c.getResources().getString(R.string.answer);

                        rankTxtSpinner.setText(text);
                        rankClear.setVisibility(View.VISIBLE);
                    } else {
                        rankTxtSpinner.setText(c.getResources().getString(R.string.chooseAnswer));
                        rankClear.setVisibility(View.GONE);
                    }

                    rankDialog.getSt_pw().dismiss();
                });

                rankTxtSpinner.setOnClickListener(v -> {
                        // The keyboard is hidden before the popup is shown, so it does not stay
                        // over the dialog.
                        AppHelper.hideKeyboard(c, rankTxtSpinner);
                        rankDialog.showSendToPopUp(c, rankTxtSpinner);
                    }
                );

                rankClear.setOnClickListener(v -> {
                    ViewHelper vh = (ViewHelper) view.getTag();
                    // The cast requires the holder's tag to be an AnswerBean, which holds when
                    // this method created it or received one.
                    AnswerBean al = (AnswerBean) viewAnswerHolder.getTag();

                    // New empty collections replace both the list and the map, so the same object
                    // is reported to the listener as an answer with no selections.
                    al.setValues(new ArrayList<>());
                    al.setValuesMap(new LinkedHashMap<>());

                    rankTxtSpinner.setText(c.getResources().getString(R.string.chooseAnswer));
                    rankClear.setVisibility(View.GONE);
                    listener.onSelectAnswer(al, vh);
                });
            }
        } else { // show answers only
			// Joins every stored display name with ", ". Values A, B and C give "A, B, C". With no
			// values, the TextView keeps whatever text the layout gives it.
			if(viewAnswer.getValues() != null && viewAnswer.getValues().size() > 0){
				String note = "";
				for(ValuesBean value : viewAnswer.getValues()){
					if(!note.isEmpty())
						note = String.format("%s, ", note);
					note = note + value.getDisplayName(isDefaultLanguage).trim();
				}
				rankTxtSpinner.setText(note);
			}
		}
		return view;
	}
	
	/**
	 * Receives the AnswerBean after a clear and the row's tagged ViewHelper.
	 */
	public interface onSelectListener {
		void onSelectAnswer(AnswerBean output, ViewHelper input);
	}
	
}
