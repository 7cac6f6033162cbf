/*
 * Builds a single-choice answer row backed by a Spinner whose adapter lists the question's
 * answers. A saved answer is matched by id to preselect its position. In editable mode, each real
 * selection is reported to the listener, and a clear icon rebuilds the adapter and reports an
 * empty ValuesBean. A one-element flag array tells the listener to ignore the selection event that
 * the clear causes. The short overload defaults to the editable mode.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.viewHelper.SpinnerAdapter;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class RankHelper {

	public static View getView(Activity c, boolean isDefaultLanguage,
			final ViewHelper viewHelper, ViewAnswerHelper viewAnswer, final onSelectListener listener) {
		return getView(c, isDefaultLanguage, viewHelper, viewAnswer, true, listener);
	}
	
	public static View getView(Activity c, boolean isDefaultLanguage,
			final ViewHelper viewHelper, ViewAnswerHelper viewAnswer, boolean showAnswers, final onSelectListener listener) {
		
		LayoutInflater inflater = LayoutInflater.from(c);
		final View childViewRank = inflater.inflate(R.layout.survey_list_item_rank, null);
		childViewRank.setTag(viewHelper);

		TextView lbl = (TextView) childViewRank.findViewById(R.id.labelRank);
		lbl.setVisibility(View.GONE);
		if (viewHelper.getAnswerLabel(isDefaultLanguage) != null 
				&& !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
			lbl.setVisibility(View.VISIBLE);
			lbl.setTypeface(AppHelper.getTypefaceMedium(c));
			lbl.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
		}
		final Spinner spinner = (Spinner) childViewRank.findViewById(R.id.rankSpinner);
		spinner.setVisibility(View.VISIBLE);
		
		final ImageView rankClear = (ImageView) childViewRank.findViewById(R.id.rankClear);
		rankClear.setVisibility(View.GONE);

		TextView required = (TextView) childViewRank.findViewById(R.id.txtRequired);
		required.setTypeface(AppHelper.getTypefaceMedium(c));
		required.setVisibility(View.GONE);

		if(viewHelper.getIsRequired()){
			required.setVisibility(View.VISIBLE);
		}
		// Without answers, the spinner gets no adapter, listener or clear handling.
		if (viewHelper.getAnswers() != null && viewHelper.getAnswers().size() > 0) {
			initAdapter(c, isDefaultLanguage, viewHelper, spinner);

			if (viewAnswer != null && viewAnswer.getValues() != null
					&& viewAnswer.getValues().size() > 0 && viewAnswer.getValues().get(0) != null
					&& viewAnswer.getValues().get(0).getId() != null) {
				
				// The saved id is compared with each answer's id in order. The first match sets
				// the selection and shows the clear icon. With no match, the spinner stays at its
				// first item.
				for(int i = 0; i < viewHelper.getAnswers().size(); i++) {
					if (viewHelper.getAnswers().get(i).getId().equals(viewAnswer.getValues().get(0).getId())) {
						spinner.setSelection(i);
						rankClear.setVisibility(View.VISIBLE);
						break;
					}
				}
				
			} else {
				// In read-only mode, an unanswered question hides the spinner entirely instead of
				// showing its first option.
				if (!showAnswers)
					spinner.setVisibility(View.GONE);
			}

			spinner.setEnabled(showAnswers);
			if (showAnswers) {
				// Set by the clear button: the reset that follows reports the first item, not a pick.
				final boolean[] skipSelection = {false};
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (skipSelection[0]) {
							skipSelection[0] = false;
							return;
						}
						ViewHelper vh = (ViewHelper) childViewRank.getTag();
						// The position indexes the same viewHelper answers list that initAdapter
						// gave the spinner, so position 0 maps to the first answer.
						ValuesBean vb = viewHelper.getAnswers().get(position);
						if (vb != null) {
							listener.onSelectAnswer(vb, vh);
						}

						rankClear.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});

				rankClear.setOnClickListener(v -> {
					ViewHelper vh = (ViewHelper) childViewRank.getTag();
					skipSelection[0] = true;
					// A new adapter returns the spinner to its first item. The empty ValuesBean
					// tells the listener the answer was removed.
					initAdapter(c, isDefaultLanguage, vh, spinner);
					listener.onSelectAnswer(new ValuesBean(), vh);

					rankClear.setVisibility(View.GONE);
				});

			} else {
				rankClear.setVisibility(View.GONE);
			}
		}
		return childViewRank;
		
	}

	/**
	 * Replaces the spinner's adapter with a fresh SpinnerAdapter over the given ViewHelper's
	 * answers. It is used both for the first setup and to reset after a clear.
	 */
	public static void initAdapter(Activity c, boolean isDefaultLanguage, ViewHelper viewHelper, Spinner spinner){
		SpinnerAdapter spinnerAdapter;
		spinnerAdapter = new SpinnerAdapter(c, isDefaultLanguage, viewHelper.getAnswers());
		spinner.setAdapter(spinnerAdapter);
	}

	/**
	 * Receives the chosen ValuesBean, or an empty one after a clear, together with the row's
	 * ViewHelper.
	 */
	public interface onSelectListener {
		void onSelectAnswer(ValuesBean vb, ViewHelper vh);
	}

}
