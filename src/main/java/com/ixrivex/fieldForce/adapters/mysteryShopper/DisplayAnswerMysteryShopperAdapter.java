/*
 * Shows a survey's questions together with the answers recorded for them, as read-only rows. For
 * each question, every AnswerBean gets two anonymous objects. A ViewHelper exposes the answer
 * definition: its ids, type, options and choices. A ViewAnswerHelper exposes the stored values,
 * found in surveyAnswerBeanHashMap under the answer's getId(). Both objects go to a view helper
 * chosen by the lowercased answer type name, and the view it returns is appended to the row's
 * linearBody. The question list is copied in the constructor; the answer map is kept by reference.
 */
package com.ixrivex.fieldForce.adapters.mysteryShopper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayImagesActivity;
import com.ixrivex.fieldForce.activities.viewHelper.AddImagesHelper;
import com.ixrivex.fieldForce.activities.viewHelper.BooleanHelper;
import com.ixrivex.fieldForce.activities.viewHelper.DateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.GetLocationHelper;
import com.ixrivex.fieldForce.activities.viewHelper.InputHelper;
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RankHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.SingleSelectionHelper;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayAnswerMysteryShopperAdapter extends RecyclerView.Adapter<DisplayAnswerMysteryShopperAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * A private copy of the caller's list, so later changes to that list do not change what this
     * adapter shows.
     */
    private final List<QuestionBean> mDisplayedValues;
    /**
     * Recorded answers keyed by AnswerBean.getId(). The map is shared with the caller, and an
     * answer with no entry shows empty values.
     */
    private final HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap;

    public DisplayAnswerMysteryShopperAdapter(Activity activity, boolean isDefaultLanguage, List<QuestionBean> objects, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(objects);
        this.surveyAnswerBeanHashMap = surveyAnswerBeanHashMap;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.survey_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        final QuestionBean questionBean = mDisplayedValues.get(position);
        if (questionBean != null) {
            // Clearing first stops answer views from an earlier binding from piling up, since
            // holders are recycled. The required marker is hidden on every bind.
            holder.linearBody.removeAllViews();
            holder.txtRequired.setVisibility(View.GONE);
            holder.text.setTag(questionBean);
            holder.text.setText(questionBean.getDisplayQuestion(isDefaultLanguage));
            List<AnswerBean> surveyQuestionsAnswers = questionBean.getSurveyQuestionsAnswers();
            if (surveyQuestionsAnswers != null && surveyQuestionsAnswers.size() > 0) {
                for (AnswerBean answerBean : surveyQuestionsAnswers) {
                    // Definition wrapper that reads answerBean on each call. Min length, max
                    // length and label are null, and required is false, so the helpers get no
                    // limits or label and never mark the answer as required.
                    ViewHelper viewAdminHelper = new ViewHelper() {
                        @Override
                        public Integer getQuestionId() {
                            return answerBean.getQuestionId();
                        }

                        @Override
                        public Integer getAnswerId() {
                            return answerBean.getAnswerId();
                        }

                        @Override
                        public Integer getAnswerTypeId() {
                            return answerBean.getAnswerTypeId();
                        }

                        @Override
                        public String getAnswerTypeName() {
                            return answerBean.getAnswerTypeName();
                        }

                        @Override
                        public String getAnswerTypeOptions() {
                            return answerBean.getOptions();
                        }

                        @Override
                        public Integer getMinLength() {
                            return null;
                        }

                        @Override
                        public Integer getMaxLength() {
                            return null;
                        }

                        @Override
                        public String getAnswerLabel(boolean isDefaultLanguage) {
                            return null;
                        }

                        @Override
                        public boolean getIsRequired() {
                            return false;
                        }

                        // Builds a new list on every call, turning each OptionBean into a
                        // ValuesBean with its id and its display name for the current language.
                        // Null or empty options give an empty list, never null.
                        @Override
                        public List<ValuesBean> getAnswers() {
                            List<ValuesBean> values = new ArrayList<>();
                            List<OptionBean> optionBeans = answerBean.getAnswers();
                            if (optionBeans != null && optionBeans.size() > 0) {
                                for (OptionBean optionBean : optionBeans) {
                                    values.add(new ValuesBean(optionBean.getId(), optionBean.getDisplayName(isDefaultLanguage)));
                                }
                            }
                            return values;
                        }
                    };

                    View convertView;
                    // Answers with a null or empty type name are skipped. The ViewHelper built
                    // above is then not used.
                    if (answerBean.getAnswerTypeName() == null || answerBean.getAnswerTypeName().equals("")) {
                        continue;
                    }
                    // A name with no matching AnswerType gives null; the check further down then
                    // adds no view for that answer.
                    AnswerType answerTypeByName = AnswerType.getByName(answerBean.getAnswerTypeName().toLowerCase());
                    // The lookup is by the answer's getId(). It can return null, and both methods
                    // of the wrapper below handle that.
                    SurveyAnswerBean visitAnswerBean = this.surveyAnswerBeanHashMap.get(answerBean.getId());
                    ViewAnswerHelper viewVisitHelper = new ViewAnswerHelper() {
                        @Override
                        public List<ValuesBean> getValues() {
                            // Builds a new list on each call, one ValuesBean per recorded value,
                            // with the value cast to String. A missing map entry or null or empty
                            // values give an empty list.
                            List<ValuesBean> values = new ArrayList<>();
                            if (visitAnswerBean != null) {
                                List<SurveyAnswerValueBean> valueBeans = visitAnswerBean.getValues();
                                if (valueBeans != null && valueBeans.size() > 0) {
                                    for (SurveyAnswerValueBean answerValue : valueBeans) {
                                        values.add(new ValuesBean(answerValue.getId(), (String) answerValue.getValue()));
                                    }
                                }
                            }
                            return values;
                        }

                        @Override
                        public List<String> getImageRef() {
                            // Image references and the image map come from the recorded answer, or
                            // are null when no answer was recorded.
                            if (visitAnswerBean != null) {
                                return visitAnswerBean.getImageRef();
                            }
                            return null;
                        }

                        @Override
                        public Map<String, ImageObj> getImageMap() {
                            if (visitAnswerBean != null) {
                                return visitAnswerBean.getImageMap();
                            }
                            return null;
                        }

                        // getImagesRef and getValuesMap always return null from this wrapper.
                        @Override
                        public List<ImageRef> getImagesRef() {
                            return null;
                        }

                        @Override
                        public Map<Integer, ValuesBean> getValuesMap() {
                            return null;
                        }
                    };
                    if (answerTypeByName != null) {
                        switch (answerTypeByName) {
                            case INPUT:
                                // Every case passes false and listeners that do nothing, except
                                // IMAGE, whose listener opens an image screen.
                                convertView = InputHelper.getView(activity, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, new InputHelper.onChangeTextListener() {
                                            @Override
                                            public void onTextChange(String newValue, ViewHelper viewHelper) {

                                            }

                                            @Override
                                            public void onBarcodeClick(ViewHelper viewHelper) {

                                            }
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                            case BOOLEAN:
                                convertView = BooleanHelper.getView(activity, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, (value, viewHelper) -> {
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                            case SINGLE_SELECTION:
                                // SINGLE_SELECTION, MULTI_SELECTION and RANK add a view only when
                                // the answer defines options; with none, nothing is added for that
                                // answer.
                                if (answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0) {
                                    convertView = SingleSelectionHelper.getView(activity, isDefaultLanguage,
                                            viewAdminHelper, viewVisitHelper, false, (newValue, viewHelper) -> {
                                            });
                                    holder.linearBody.addView(convertView);
                                }
                                break;
                            case MULTI_SELECTION:
                                if (answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0) {
                                    convertView = MultiSelectionHelper.getView(activity, isDefaultLanguage,
                                            viewAdminHelper, viewVisitHelper, false, (newValue, viewHelper) -> {
                                            });
                                    holder.linearBody.addView(convertView);
                                }
                                break;
                            case IMAGE:
                                // When the image view is tapped with a non-null view,
                                // DisplayImagesActivity opens with the image reference list and
                                // the image map under the ImagesExtraFields names. A null view
                                // returns without doing anything.
                                convertView = AddImagesHelper.getView(activity, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, (view, viewHelper) -> {
                                            if (view == null) {
                                                return;
                                            }
                                            Intent intent = new Intent(activity, DisplayImagesActivity.class);
                                            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) viewHelper.getImageRef());
                                            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) viewHelper.getImageMap());
                                            activity.startActivity(intent);
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                            case RANK:
                                if (answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0) {
                                    convertView = RankHelper.getView(activity, isDefaultLanguage, viewAdminHelper, viewVisitHelper,
                                            false, (newValue, viewHelper) -> {
                                            });
                                    holder.linearBody.addView(convertView);
                                }
                                break;
                            case RATE:
                                convertView = RateHelper.getView(activity, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, (newValue, viewHelper) -> {
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                            case LOCATION:
                                convertView = GetLocationHelper.getView(activity, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, viewHelper -> {
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                            case DATE:
                                // DateHelper takes one more argument than the other helpers; null
                                // is passed for it here.
                                convertView = DateHelper.getView(activity, null, isDefaultLanguage,
                                        viewAdminHelper, viewVisitHelper, false, (newValue, viewHelper) -> {
                                        });
                                holder.linearBody.addView(convertView);
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    /**
     * The id is simply the position, so an item's id changes whenever items move in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the container for answer views, the required marker and the question text, with the
     * medium typeface set on both text views.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;
        private final TextView txtRequired;
        private final TextView text;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            txtRequired = itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            text = itemView.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
