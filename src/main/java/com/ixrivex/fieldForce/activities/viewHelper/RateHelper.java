/*
 * Builds a star-rating answer row. It inflates the rate layout, shows the label and required
 * marker, and sets the RatingBar from the first saved value. When sowAnswers is true, the bar
 * stays enabled and reports each rating change to the listener as a string, together with the
 * row's tagged ViewHelper. The short overload defaults to the editable mode.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class RateHelper {

	public static View getView(Activity c, boolean isDefaultLanguage, final ViewHelper viewHelper, 
			ViewAnswerHelper viewAnswer, final onRateChangeListener listener) {
		return getView(c, isDefaultLanguage, viewHelper, viewAnswer, true, listener);
	}

	public static View getView(Activity c, boolean isDefaultLanguage, final ViewHelper viewHelper, 
			ViewAnswerHelper viewAnswer, boolean sowAnswers, final onRateChangeListener listener) {
		LayoutInflater inflater = LayoutInflater.from(c);
		final View view = inflater.inflate(R.layout.survey_list_item_rate, null);
		view.setTag(viewHelper);

		TextView lbl = (TextView) view.findViewById(R.id.labelRating);
		lbl.setVisibility(View.GONE);
		if (viewHelper.getAnswerLabel(isDefaultLanguage) != null 
				&& !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
			lbl.setVisibility(View.VISIBLE);
			lbl.setTypeface(AppHelper.getTypefaceMedium(c));
			lbl.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
		}

		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

		TextView required = (TextView) view.findViewById(R.id.txtRequired);
		required.setTypeface(AppHelper.getTypefaceMedium(c));
		required.setVisibility(View.GONE);

   		if(viewHelper.getIsRequired()){
   			required.setVisibility(View.VISIBLE);
   		}
   		// Only a non-empty first value is parsed. A stored "3.5" shows three and a half stars,
   		// while a missing answer shows zero. A value that is not numeric makes Float.parseFloat
   		// throw NumberFormatException.
   		if (viewAnswer != null && viewAnswer.getValues()!= null
   				&& viewAnswer.getValues().size() > 0 && viewAnswer.getValues().get(0) != null
				&& viewAnswer.getValues().get(0).getValue() != null 
				&& !viewAnswer.getValues().get(0).getValue().equals("")) {
   			ratingBar.setRating(Float.parseFloat(String.valueOf(viewAnswer.getValues().get(0).getValue())));
		} else {
			ratingBar.setRating(0f);
		}

   		ratingBar.setEnabled(sowAnswers);
   		if(sowAnswers) {
			// The listener is added after the initial setRating, so loading the saved value is not
			// reported. Because fromUser is not checked, any later change is reported, whether the
			// user or code made it.
			ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
				ViewHelper vh = (ViewHelper) view.getTag();
				// The rating is sent as its float string, so four stars arrive as "4.0".
				if (vh != null)
					listener.onRateChange(String.valueOf(rating), vh);
			});
		}

		return view;
	}

	/**
	 * Receives the new rating text and the row's ViewHelper.
	 */
	public interface onRateChangeListener {
		void onRateChange(String value, ViewHelper input);
	}

}
