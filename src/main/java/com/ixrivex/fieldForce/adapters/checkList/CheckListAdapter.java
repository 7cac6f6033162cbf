/*
 * Shows checklist questions in a RecyclerView and records the answers the user gives into a map
 * that the caller passes in. For each row, onBindViewHolder looks up any saved CheckListVisitBean
 * under the key "companyId-placementId-questionId" and builds one input widget per answer type
 * through the view helper classes. Editing callbacks from those widgets go to saveValue, which
 * writes an AnswerBean back into that same map. Actions the host screen must perform (images,
 * barcode, location, module navigation) go to the OnClickListener, so setOnItemClickListener must
 * be called before the user can tap those widgets. filter narrows the displayed rows without
 * losing the full list.
 */
package com.ixrivex.fieldForce.adapters.checkList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.checkList.ChecklistHelper;
import com.ixrivex.fieldForce.activities.viewHelper.AddImagesHelper;
import com.ixrivex.fieldForce.activities.viewHelper.BooleanHelper;
import com.ixrivex.fieldForce.activities.viewHelper.DateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.GetLocationHelper;
import com.ixrivex.fieldForce.activities.viewHelper.InputHelper;
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper_;
import com.ixrivex.fieldForce.activities.viewHelper.RankHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.SingleSelectionHelper;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.AnswerTypeBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter for the checklist screen; it also serves the fast scroller's bubble text, which it
 * leaves empty.
 */
public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * Passed only to DateHelper so a date answer can open its picker dialog.
     */
    private final FragmentManager manager;
    /**
     * Chooses which language getDisplayQuestion, getAnswerLabel and getDisplayName return, both
     * when rendering and when filtering.
     */
    private final boolean isDefaultLanguage;
    private final Activity activity;
    /**
     * Full question list, never changed after construction; filter always starts from it.
     */
    private final List<QuestionsBean> mOriginalValues;   // Original Values
    /**
     * The rows actually bound; equals mOriginalValues or the subset kept by the last filter call.
     */
    private final List<QuestionsBean> mDisplayedValues;  // Values to be displayed
    /**
     * companyId and placementId form the first two parts of every key in checkListVisitBeanMap.
     */
    private final Integer companyId;
    private final Integer placementId;

    /**
     * Saved answers keyed "companyId-placementId-questionId", for example "3-7-12" for company 3,
     * placement 7, question 12; the adapter both reads and writes it.
     */
    private final HashMap<String, CheckListVisitBean> checkListVisitBeanMap;

    /**
     * @param activity      the {@link Activity} hosting the list.
     * @param manager       to create dialog pickers.
     * @param questionsList to display.
     */
    public CheckListAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, Integer companyId, Integer placementId, List<QuestionsBean> questionsList, HashMap<String, CheckListVisitBean> checkListVisitBeanMap) {
        // Copies the questions into two private lists, so later changes to questionsList do not
        // reach the adapter; the answer map is kept by reference instead.
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.companyId = companyId;
        this.placementId = placementId;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(questionsList);
        this.mDisplayedValues.addAll(questionsList);
        // Stored without copying, so answers written by saveValue are visible to whoever owns this
        // map.
        this.checkListVisitBeanMap = checkListVisitBeanMap;


    }

    /**
     * Callback interface for the adapter click.
     */
    public interface OnClickListener {

        /**
         * Raised when an image answer widget is tapped; the host receives both helpers so it can
         * attach the picked images.
         */
        void onImgButtonClick(Integer questionId, ViewHelper helper, ViewAnswerHelper answerHelper);

        /**
         * Raised from an INPUT widget's barcode action for the question currently bound to the
         * row.
         */
        void onBarcodeClick(Integer questionId, ViewHelper helper);

        /**
         * Raised from a LOCATION widget; the host is expected to fetch the position and update the
         * helper.
         */
        void onFetchingLocationClick(Integer questionId, ViewHelper helper);

        /**
         * Raised by a MODULE button with the module name from its AnswerTypeBean and this
         * adapter's company and placement.
         */
        void onButtonModuleClick(String mobileModulesName, Integer companyId, Integer placementId);
    }

    /**
     * Null until setOnItemClickListener is called; the image, location, barcode and module
     * callbacks call it without a null check.
     */
    private OnClickListener onClickListener;


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.questions_list_item, parent, false);

        // Every row uses the same layout; the answer widgets are added later in onBindViewHolder.
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // - get element from your dataset at this position
        final QuestionsBean questionsBean = mDisplayedValues.get(position);

        if (questionsBean != null) {
            // - replace the contents of the view with that element
            holder.linearBody.removeAllViews();
            // The required marker is hidden on every bind and nothing in this adapter shows it
            // again.
            holder.txtRequired.setVisibility(View.GONE);


            final Integer questionId = questionsBean.getId();

            CheckListVisitBean checkListVisitBean = null;
            HashMap<Integer, AnswerBean> answerBeanHashMap = null;

            if (checkListVisitBeanMap != null) {
                // Same key format as getCheckListVisitBean and updateCheckListVisitBeanMap; for
                // company 3, placement 7, question 12 this reads "3-7-12".
                checkListVisitBean = checkListVisitBeanMap.get(companyId + "-" + placementId
                        + "-" + questionId);
                if (checkListVisitBean != null) {
                    answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
                }
            }

            if (answerBeanHashMap == null) {
                // With no saved answers an empty map is used, so answerBean below is null and each
                // helper renders its widget without a stored value.
                answerBeanHashMap = new LinkedHashMap<>();
            }

            // The callbacks below read the question back from this tag when they fire, so they
            // report the question bound at that moment rather than one captured earlier.
            holder.text.setTag(questionsBean);
            holder.text.setText(questionsBean.getDisplayQuestion(isDefaultLanguage));

            if (questionsBean.getAnswerTypeBeans() != null && questionsBean.getAnswerTypeBeans().size() > 0) {
                for (AnswerTypeBean answerTypeBean : questionsBean.getAnswerTypeBeans()) {

                    // Answer types with a null or empty name get no widget.
                    if (answerTypeBean.getAnswerTypeName() != null && !answerTypeBean.getAnswerTypeName().equals("")) {
                        // Saved answers are matched to the answer type by its answer id.
                        final AnswerBean answerBean = answerBeanHashMap.get(answerTypeBean.getAnswerId());

                        // The name is lowercased before lookup; when getByName returns null, no
                        // widget is added for that answer type.
                        AnswerType answerType = AnswerType.getByName(answerTypeBean.getAnswerTypeName().toLowerCase());

                        if (answerType != null) {
                            switch (answerType) {
                                // Navigation button: its optional label is shown only when a label
                                // exists for the current language, and the button text is "goTo"
                                // plus the module name, passed through ChecklistHelper.getString.
                                case MODULE:
                                    final View v1 = LayoutInflater.from(activity)
                                            .inflate(R.layout.checklist_item_button, null);

                                    TextView labelButton = (TextView) v1.findViewById(R.id.labelButton);
                                    labelButton.setVisibility(View.GONE);
                                    if (answerTypeBean.getAnswerLabel(isDefaultLanguage) != null && !answerTypeBean.getAnswerLabel(isDefaultLanguage).equals("")) {
                                        labelButton.setVisibility(View.VISIBLE);
                                        labelButton.setTypeface(AppHelper.getTypefaceMedium(activity));
                                        labelButton.setText(answerTypeBean.getDisplayName((isDefaultLanguage)));
                                    }

                                    final Button button = (Button) v1.findViewById(R.id.button);
                                    // The AnswerTypeBean is kept on the button so the click
                                    // handler reads the module name from the view itself.
                                    button.setTag(answerTypeBean);
                                    button.setTypeface(AppHelper.getTypefaceMedium(activity));
                                    String goTo = activity.getResources().getString(R.string.goTo);

                                    String text = goTo + " " + answerTypeBean.getMobileModulesName();
                                    button.setText(new ChecklistHelper().getString(activity, answerTypeBean, text));

                                    button.setOnClickListener(v -> {
                                        final AnswerTypeBean answerTypeBean1 = (AnswerTypeBean) button.getTag();
                                        onClickListener.onButtonModuleClick(answerTypeBean1.getMobileModulesName(), companyId, placementId);
                                    });

                                    holder.linearBody.addView(v1);
                                    break;
                                case BOOLEAN:
                                    // Each value-type helper reports (value, viewHelper); the
                                    // answer and answer-type ids come from the viewHelper, and
                                    // saveValue ignores the change if either is null.
                                    final View v = BooleanHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (value, viewHelper) -> {
                                        if (viewHelper != null) {

                                            final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();

                                            saveValue(value, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(v);
                                    break;
                                case IMAGE:
                                    // Images are not saved here; the host receives the helpers and
                                    // is responsible for storing the result.
                                    final View v3 = AddImagesHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (viewHelper, viewAnswerHelper) -> {
                                        if (viewHelper != null) {
                                            final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                            onClickListener.onImgButtonClick(questionsBean1.getId(), viewHelper, viewAnswerHelper);
                                        }
                                    });
                                    holder.linearBody.addView(v3);
                                    break;
                                case LOCATION:
                                    final View v4 = GetLocationHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, viewHelper -> {
                                        if (viewHelper != null) {
                                            final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                            onClickListener.onFetchingLocationClick(questionsBean1.getId(), viewHelper);
                                        }
                                    });
                                    holder.linearBody.addView(v4);
                                    break;
                                case INPUT:
                                    // INPUT has two callbacks: text changes are saved directly,
                                    // while barcode scanning is passed to the host.
                                    final View v5 = InputHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, new InputHelper.onChangeTextListener() {
                                        @Override
                                        public void onTextChange(String text, ViewHelper viewHelper) {
                                            if (viewHelper != null) {
                                                final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();

                                                saveValue(text, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                            }
                                        }

                                        @Override
                                        public void onBarcodeClick(ViewHelper viewHelper) {
                                            final QuestionsBean questionsBean = (QuestionsBean) holder.text.getTag();
                                            onClickListener.onBarcodeClick(questionsBean.getId(), viewHelper);
                                        }
                                    });
                                    holder.linearBody.addView(v5);
                                    break;
                                case DATE:
                                    // Unlike the other helpers, DateHelper also takes the
                                    // FragmentManager to show its picker.
                                    final View v6 = DateHelper.getView(activity, manager, isDefaultLanguage, answerTypeBean, answerBean, (date, viewHelper) -> {
                                        if (viewHelper != null) {

                                            final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();

                                            saveValue(date, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(v6);
                                    break;
                                case RATE:
                                    final View v7 = RateHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (value, viewHelper) -> {
                                        if (viewHelper != null) {
                                            final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                            saveValue(value, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(v7);
                                    break;
                                case RANK:
                                    // RANK, SINGLE_SELECTION and MULTI_SELECTION rows are shown
                                    // only when the answer type has at least one predefined
                                    // answer; otherwise nothing is added.
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        final View v9 = RankHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (value, viewHelper) -> {
                                            if (viewHelper != null) {

                                                final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                                saveValue(value, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(v9);
                                    }
                                    break;
                                case SINGLE_SELECTION:
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        final View v10 = SingleSelectionHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (value, viewHelper) -> {
                                            if (viewHelper != null) {
                                                final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                                saveValue(value, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(v10);
                                    }
                                    break;
                                case MULTI_SELECTION:
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        final View view10 = MultiSelectionHelper_.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (value, viewHelper) -> {
                                            if (viewHelper != null) {
                                                final QuestionsBean questionsBean1 = (QuestionsBean) holder.text.getTag();
                                                saveValue(value, questionsBean1.getId(), viewHelper.getAnswerId(), viewHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(view10);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the saved bean for a question under the "companyId-placementId-questionId" key, or
     * null when the map is null or has no entry.
     */
    private CheckListVisitBean getCheckListVisitBean(Integer questionId) {
        if (checkListVisitBeanMap != null) {
            return checkListVisitBeanMap.get(companyId + "-" + placementId + "-" + questionId);
        }
        return null;
    }

    /**
     * Returns the bean's own map when it has one, so edits to the result change the saved bean
     * directly; otherwise returns a new empty LinkedHashMap.
     */
    private HashMap<Integer, AnswerBean> getAnswerBeanHashMap(CheckListVisitBean checkListVisitBean) {
        HashMap<Integer, AnswerBean> answerBeanHashMap = new LinkedHashMap<>();

        if (checkListVisitBean != null && checkListVisitBean.getAnswerBeanHashMap() != null) {
            answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
        }
        return answerBeanHashMap;
    }

    /**
     * Records one answer: object may be a String, a ValuesBean or a whole AnswerBean, keyed by
     * answerId within the question. For example, saveValue("yes", 12, 5, 2) stores value "yes"
     * with one ValuesBean("yes") as answer 5 of question 12.
     */
    public void saveValue(final Object object, final Integer questionId, final Integer answerId, final Integer answerType) {

        // Nothing is recorded unless both the answer id and the answer type are known.
        if (answerType != null && answerId != null) {
            CheckListVisitBean checkListVisitBean = getCheckListVisitBean(questionId);
            HashMap<Integer, AnswerBean> answerBeanHashMap = getAnswerBeanHashMap(checkListVisitBean);

            AnswerBean answerBean = answerBeanHashMap.get(answerId);

            // The first change to an answer creates its bean with the id and type; later changes
            // reuse the existing bean.
            if (answerBean == null) {
                answerBean = new AnswerBean();
                answerBean.setId(answerId);
                answerBean.setAnswerType(answerType);
            }

            // With a null object the bean is still stored, either unchanged or newly created and
            // empty.
            if (object != null) {
                // Text replaces both the single value and the values list, so an earlier selection
                // list is discarded.
                if (object instanceof String) {
                    final String text = (String) object;
                    answerBean.setValue(text);
                    answerBean.setValues(new ArrayList<>());
                    answerBean.getValues().add(new ValuesBean(text));
                } else if (object instanceof ValuesBean) {
                    final ValuesBean valuesBean = (ValuesBean) object;
                    answerBean.setValue(valuesBean.getValue());
                    answerBean.setValues(new ArrayList<>());
                    answerBean.getValues().add(valuesBean);
                } else if (object instanceof AnswerBean) {
                    // A whole AnswerBean replaces the stored one as given; the id and type set
                    // just above are not applied to it.
                    answerBean = (AnswerBean) object;
                }
            }
            answerBeanHashMap.put(answerId, answerBean);

            // Even if the map was fetched from an existing bean and already updated in place, this
            // step is what creates and registers a bean for a first answer.
            updateCheckListVisitBeanMap(questionId, checkListVisitBean, answerBeanHashMap);
        }
    }

    /**
     * Creates the visit bean when none exists, stamps it with the question, company and placement,
     * attaches the answer map and stores it under the shared key, replacing any entry there.
     */
    private void updateCheckListVisitBeanMap(Integer questionId, CheckListVisitBean checkListVisitBean, HashMap<Integer, AnswerBean> answerBeanHashMap) {
        if (checkListVisitBean == null) {
            checkListVisitBean = new CheckListVisitBean();
        }

        checkListVisitBean.setQuestionId(questionId);
        checkListVisitBean.setCompanyId(companyId);
        checkListVisitBean.setPlacementId(placementId);
        checkListVisitBean.setAnswerBeanHashMap(answerBeanHashMap);

        checkListVisitBeanMap.put(companyId + "-" + placementId + "-" + questionId, checkListVisitBean);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after filter the same id can refer to a different question.
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, which the else branch would also return.
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    /**
     * Finds the displayed row of a question id; when no row matches, 0 is returned, which cannot
     * be told apart from the first row.
     */
    public int getItemPosition(Integer id) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Case-insensitive substring match on the question text in the current language, for example
     * "temp" keeps "Check Temperature". The match always starts again from the full original list,
     * then the whole list is redrawn.
     */
    public void filter(final String text) {
        // Clear the Displayed values
        mDisplayedValues.clear();

        // If there is no search value, then add all original objects
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (final QuestionsBean itemObject : mOriginalValues) {
                if (itemObject.getDisplayQuestion(isDefaultLanguage).toLowerCase().contains(text.toLowerCase())) {
                    mDisplayedValues.add(itemObject);
                }
            }
        }
        // Notify data set changed to display the filtered list
        notifyDataSetChanged();
    }

    /**
     * Must be set before the image, location, barcode or module widgets are used.
     */
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        // The fast scroller bubble shows no text for any position.
        return "";
    }

    /**
     * Holds the question title, the required marker and the container that receives the answer
     * widgets; the inner class uses the adapter's activity to load the typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView text;
        private final TextView txtRequired;
        private final LinearLayout linearBody;


        /**
         * The fonts are set once here and kept for every later bind of this holder.
         */
        DataObjectHolder(View v) {
            super(v);

            linearBody = (LinearLayout) v.findViewById(R.id.linearBody);

            txtRequired = (TextView) v.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            text = (TextView) v.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
