/*
 * Builds one free-text answer row for a checklist question: it inflates the input layout, shows
 * the label, the required marker and an optional note, then sets up the EditText for the
 * question's answer type. Any saved answer is filled in before a TextWatcher is attached. After
 * that, each edit reports the trimmed text to the caller's listener, together with the ViewHelper
 * stored as the row's tag. The short getView overload passes showAnswers as true, giving an
 * editable row. Passing false gives a disabled, differently styled field that only displays the
 * saved value.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class InputHelper {

	public static View getView(Activity c, boolean isDefaultLanguage,
	                           final ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper,final onChangeTextListener listener) {
		return getView(c, isDefaultLanguage, viewHelper, viewAnswerHelper, true, listener);
	}

	public static View getView(Activity c, boolean isDefaultLanguage,
	                           final ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper, boolean showAnswers,final onChangeTextListener listener) {
		LayoutInflater inflater = LayoutInflater.from(c);
		final View childViewInput = inflater.inflate(
				R.layout.survey_list_item_input, null);
		// The tag is read again inside the text and barcode callbacks, so whichever ViewHelper is
		// tagged at event time is the one reported, not necessarily the one passed here.
		childViewInput.setTag(viewHelper);

		TextView lbl = (TextView) childViewInput.findViewById(R.id.labelText);
		lbl.setVisibility(View.GONE);
		if (viewHelper.getAnswerLabel(isDefaultLanguage) != null
				&& !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
			lbl.setVisibility(View.VISIBLE);
			lbl.setTypeface(AppHelper.getTypefaceMedium(c));
			lbl.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
		}
		TextView txtNote = (TextView) childViewInput.findViewById(R.id.txtNote);
		txtNote.setTypeface(AppHelper.getTypefaceItalic(c));
		txtNote.setVisibility(View.GONE);


		final EditText inputText = (EditText) childViewInput.findViewById(R.id.txtText);
		inputText.setTypeface(AppHelper.getTypefaceMedium(c));

		// With showAnswers false the field cannot be edited, and the alternate background marks it
		// as read-only.
		inputText.setEnabled(showAnswers);
		if(showAnswers){
			inputText.setBackgroundResource(R.drawable.edit_text_background);
		} else {
			inputText.setBackgroundResource(R.drawable.edit_text_background_lg);
		}

		TextView required = (TextView) childViewInput.findViewById(R.id.txtRequired);
		required.setTypeface(AppHelper.getTypefaceMedium(c));
		required.setVisibility(View.GONE);

   		if(viewHelper.getIsRequired()){
   			required.setVisibility(View.VISIBLE);
   		}

		TextView txtPercentage = (TextView) childViewInput.findViewById(R.id.txtPercentage);
		txtPercentage.setTypeface(AppHelper.getTypefaceMedium(c));
		txtPercentage.setVisibility(View.GONE);

		final ImageView btnBarcode = (ImageView) childViewInput.findViewById(R.id.btnBarcode);
		btnBarcode.setVisibility(View.GONE);

		// The type name is lower-cased before lookup. A null or empty name, or a name that
		// getByName does not resolve, leaves the field with its layout defaults. The exception is
		// read-only mode, where the else branch and the default case force a single-line text
		// field.
		if(viewHelper.getAnswerTypeOptions() != null && !viewHelper.getAnswerTypeOptions().equals("") ) {
			AnswerType answerType = AnswerType.getByName(viewHelper.getAnswerTypeOptions().toLowerCase());
			if(answerType != null) {
				switch (answerType) {
					case BARCODE:
						inputText.setSingleLine(true);
						inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						inputText.setGravity(Gravity.CENTER_VERTICAL);
						inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
						inputText.setHint(c.getResources().getString(R.string.AddBarcode));
						btnBarcode.setVisibility(View.VISIBLE);
						break;
					case EMAIL:
						inputText.setSingleLine(true);
						inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						inputText.setGravity(Gravity.CENTER_VERTICAL);
						inputText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						inputText.setHint(c.getResources().getString(R.string.AddEmail));
						break;
					case TEXT_AREA:
						inputText.setSingleLine(false);
						inputText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
						inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

						break;
					// Builds the note from the min and max settings, joined by " / ". For example,
					// min 2 and max 5 give the minLength string plus 2, then " / ", then the
					// maxLength string plus 5. The max value also becomes a LengthFilter, which
					// caps the number of characters typed, not the numeric value.
					case NUMBER:
						String note = "";
						if (viewHelper.getMinLength() != null) {
							note = c.getResources().getString(R.string.minLength) + viewHelper.getMinLength();
						}
						if (viewHelper.getMaxLength() != null) {
							if (!note.isEmpty()) {
								note = note + " / ";
							}
							note = note + c.getResources().getString(R.string.maxLength) + viewHelper.getMaxLength();
							inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(viewHelper.getMaxLength())});
						}
						// The note stays hidden unless at least one bound exists, since txtNote
						// was set to GONE above.
						if (!note.isEmpty()) {
							txtNote.setVisibility(View.VISIBLE);
							txtNote.setText(note);
						}

						inputText.setSingleLine(true);
						inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						inputText.setGravity(Gravity.CENTER_VERTICAL);
						inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						inputText.setHint(c.getResources().getString(R.string.AddNumber));
						break;
					case PERCENTAGE:
						inputText.setSingleLine(true);
						inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						inputText.setGravity(Gravity.CENTER_VERTICAL);
						// Three characters are enough for "100". Because sign and decimal flags
						// are set, inputs such as "-5" or "2.5" also fit.
						inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
						inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						// The percent sign is a separate TextView beside the field, so the hint is
						// cleared rather than holding it.
						txtPercentage.setVisibility(View.VISIBLE);
						inputText.setHint("");
						break;
					case TEXT:
						inputText.setSingleLine(true);
						inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						inputText.setGravity(Gravity.CENTER_VERTICAL);
						inputText.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					default:
						if (!showAnswers) {
							inputText.setSingleLine(true);
							inputText.setGravity(Gravity.CENTER_VERTICAL);
							inputText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						break;
				}
			}
		}else {
			if (!showAnswers) {
				inputText.setSingleLine(true);
				inputText.setGravity(Gravity.CENTER_VERTICAL);
				inputText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}

		// Only the first stored value is used, and only when it is non-empty. Otherwise the field
		// is explicitly cleared.
		if (viewAnswerHelper != null && viewAnswerHelper.getValues() != null
				&& viewAnswerHelper.getValues().size() > 0 && viewAnswerHelper.getValues().get(0) != null
				&& viewAnswerHelper.getValues().get(0).getValue() != null && !viewAnswerHelper.getValues().get(0).getValue().equals("")) {
			inputText.setText(String.valueOf(viewAnswerHelper.getValues().get(0).getValue()).trim());
		} else {
			inputText.setText("");
		}

		// The watcher is attached after the prefill above, so loading a saved answer does not
		// trigger onTextChange. Only later edits do.
		inputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				ViewHelper vh = (ViewHelper) childViewInput.getTag();
				// The listener receives the trimmed text, so "  12 " is reported as "12".
				if(vh != null)
					listener.onTextChange(s.toString().trim(), vh);
			}

		});

		// The button is visible only for BARCODE questions. This view just reports the click, and
		// the listener handles any scanning.
		btnBarcode.setOnClickListener(v -> {
			ViewHelper vh = (ViewHelper) childViewInput.getTag();
			if(vh != null)
				listener.onBarcodeClick(vh);
		});

		return childViewInput;

	}

	/**
	 * Callbacks from an input row. Each one receives the ViewHelper tagged on the row.
	 */
	public interface onChangeTextListener {
		void onTextChange(String value, ViewHelper input);
		void onBarcodeClick(ViewHelper input);
	}

}
