/*
 * Builds the free-text input widget for one answer and writes the typed text back into the shared
 * answer map. getView inflates the row, configures the EditText from the answer's options string
 * (percentage, number, email, text area, text or barcode), prefills it from the stored answer and
 * then attaches the listeners. Each edit is reported trimmed through onChangeTextListener. The
 * caller usually routes it into saveText, which stores it and, for the survey's name field, also
 * reports it as the field name.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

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
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless helper. Everything each widget needs at event time is carried in view tags.
 */
public class SurveyInputHelper {
    /**
     * The question, the answer definition and the stored answer are attached as tags on the inner
     * view, the EditText and the root view. The listeners read them back when events fire instead
     * of capturing the arguments.
     */
    public static View getView(Activity activity, boolean isDefaultLanguage, QuestionBean questionsBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onChangeTextListener onChangeTextListener){

        View contView = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_input, null);
        // The barcode click handler reads this tag to hand the stored answer to the host.
        contView.setTag(surveyAnswerBean);

        View view = contView.findViewById(R.id.view);
        view.setTag(questionsBean);

        EditText txtText = contView.findViewById(R.id.txtText);
        txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtText.setTag(answerBean);

        TextView labelText = contView.findViewById(R.id.labelText);
        labelText.setVisibility(View.GONE);
        // Visibility depends on the raw label, but the text shown is the display name for the
        // current language.
        if (answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelText.setText(answerBean.getDisplayName(isDefaultLanguage));
        }
        TextView txtNote = contView.findViewById(R.id.txtNote);
        txtNote.setTypeface(AppHelper.getTypefaceItalic(activity));
        txtNote.setVisibility(View.GONE);

        TextView txtRequired = contView.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (answerBean.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        TextView txtPercentage = contView.findViewById(R.id.txtPercentage);
        txtPercentage.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPercentage.setVisibility(View.GONE);

        ImageView btnBarcode = contView.findViewById(R.id.btnBarcode);
        btnBarcode.setVisibility(View.GONE);

        // The options string is resolved through the same AnswerType lookup used for answer types.
        // Null, empty or unrecognised options leave the EditText with its layout defaults.
        if (answerBean.getOptions() != null && !answerBean.getOptions().equals("")) {
            String option = answerBean.getOptions().toLowerCase();
            AnswerType answerType = AnswerType.getByName(option);
            if(answerType != null) {
                switch (answerType) {
                    case PERCENTAGE:
                        txtText.setSingleLine(true);
                        txtText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        txtText.setGravity(Gravity.CENTER_VERTICAL);
                        // At most three characters, so "100" or "-5" fit but "1000" cannot be
                        // typed. The flags below also permit a sign and a decimal point.
                        int maxLength = 3;
                        InputFilter[] filter = new InputFilter[1];
                        filter[0] = new InputFilter.LengthFilter(maxLength);
                        txtText.setFilters(filter);
                        txtText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        txtPercentage.setVisibility(View.VISIBLE);
                        // Percentage fields get a blank hint, because the visible percent marker
                        // already labels the field.
                        txtText.setHint(""); // not set hints for Percentage
                        break;
                    case NUMBER:
                        String message = "";
                        // The minimum only appears in the note. Nothing enforces it while typing.
                        if (answerBean.getMinLength() != null) {
                            message = activity.getResources().getString(R.string.minLength) + answerBean.getMinLength();
                        }
                        if (answerBean.getMaxLength() != null) {
                            if (!message.isEmpty()) message += " / ";
                            message += activity.getResources().getString(R.string.maxLength) + answerBean.getMaxLength();
                            filter = new InputFilter[1];
                            // The maximum is enforced as a character count. A max of 4 allows
                            // "1234" or "-1.5". The note reads the minimum text, a slash, then the
                            // maximum text when both are set.
                            filter[0] = new InputFilter.LengthFilter(answerBean.getMaxLength());
                            txtText.setFilters(filter);
                        }
                        if (!message.isEmpty()) {
                            txtNote.setVisibility(View.VISIBLE);
                            txtNote.setText(message);
                        }
                        txtText.setSingleLine(true);
                        txtText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        txtText.setGravity(Gravity.CENTER_VERTICAL);
                        txtText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                        txtText.setHint(activity.getResources().getString(R.string.AddNumber));
                        break;
                    case EMAIL:
                        txtText.setSingleLine(true);
                        txtText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        txtText.setGravity(Gravity.CENTER_VERTICAL);
                        txtText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        txtText.setHint(activity.getResources().getString(R.string.AddEmail));
                        break;
                    case TEXT_AREA:
                        txtText.setSingleLine(false);
                        // Text areas wrap across lines and keep the Enter key for new lines
                        // instead of a Done action.
                        txtText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        txtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        break;
                    case TEXT:
                        txtText.setSingleLine(true);
                        txtText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        txtText.setGravity(Gravity.CENTER_VERTICAL);
                        txtText.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case BARCODE:
                        txtText.setSingleLine(true);
                        txtText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        txtText.setGravity(Gravity.CENTER_VERTICAL);
                        txtText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        txtText.setHint(activity.getResources().getString(R.string.AddBarcode));
                        // Barcode fields accept digits only. The button lets the host fill the
                        // field from a scan.
                        btnBarcode.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Prefill uses only the first stored value.
        if(surveyAnswerBean.getValues()!=null && surveyAnswerBean.getValues().size()>0 && surveyAnswerBean.getValues().get(0)!=null && surveyAnswerBean.getValues().get(0).getValue()!=null && !surveyAnswerBean.getValues().get(0).getValue().equals("")){
            txtText.setText(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()).trim());
            // A stored value made only of whitespace shows as empty. Reporting "" then lets
            // saveText clear the stored values.
            if(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()).trim().equals("")){
                onChangeTextListener.onTextChange("", questionsBean, answerBean);
            }
        }else{
            txtText.setText("");
        }

        // Attached after the prefill so that setting the initial text does not fire onTextChange.
        txtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The question and answer are read from the tags at event time. Edits are dropped
                // if either tag is missing.
                QuestionBean questionBean=(QuestionBean)view.getTag();
                AnswerBean answerUI=(AnswerBean)txtText.getTag();
                if (questionBean != null && answerUI != null ) {
                    onChangeTextListener.onTextChange(editable.toString().trim(), questionBean, answerUI);
                }
            }
        });

        // Sends the answer's id together with the stored answer bean, so the host can write the
        // scanned code into the right entry.
        btnBarcode.setOnClickListener(clickedView -> {
            QuestionBean questionBean=(QuestionBean)view.getTag();
            AnswerBean answerUI=(AnswerBean)txtText.getTag();
            SurveyAnswerBean surveyAnswerInputBean=(SurveyAnswerBean)contView.getTag();
            if (questionBean != null && answerUI != null) {
                onChangeTextListener.onBarcodeClick(answerUI.getId(), surveyAnswerInputBean);
            }
        });

        return contView;
    }

    /**
     * When all three ids are present, the answer's values are set to the typed text, or to none
     * when the text is empty. When answerId matches surveyNameFieldId, the same text is also
     * passed to fieldNameListener, which must then be non-null. Example: "Shop A" on the name
     * field stores one value and reports "Shop A". Clearing the field stores no value and reports
     * "".
     */
    public static void saveText(String value, Integer questionId, Integer answerTypeId, Integer answerId, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap, Integer surveyNameFieldId, saveFieldNameListener fieldNameListener){
        if(questionId!=null && answerTypeId!=null && answerId!=null){
            SurveyAnswerBean answerBean=surveyAnswerBeanHashMap.get(answerId);
            if(answerBean==null){
                answerBean=new SurveyAnswerBean();
                answerBean.setQuestionId(questionId);
                answerBean.setQuestionAnswertypeId(answerId);
                answerBean.setAnswerTypeId(answerTypeId);
            }
            // Replaces rather than appends, so the stored answer always mirrors the whole current
            // field content.
            answerBean.setValues(new ArrayList<>());
            if(!"".equals(value)) {
                answerBean.getValues().add(new SurveyAnswerValueBean(value));
            }
            surveyAnswerBeanHashMap.put(answerId, answerBean);
            // The field name is reported even when the text is empty, so the host sees a cleared
            // title.
            if(surveyNameFieldId!=null && surveyNameFieldId.equals(answerId)){
                fieldNameListener.saveFieldName(value);
            }
        }
    }

    /**
     * Implemented by SurveyHelper: text changes become saveText calls, and barcode clicks go to
     * the screen's listener.
     */
    public interface onChangeTextListener{
        void onTextChange(String value, QuestionBean questionsBean, AnswerBean answerBean);
        void onBarcodeClick(Integer answerId, SurveyAnswerBean surveyAnswerInputBean);
    }

    /**
     * Lets saveText report the name-field text without depending on SurveyHelper's listener type.
     */
    public interface saveFieldNameListener{
        void saveFieldName(String fieldName);
    }
}
