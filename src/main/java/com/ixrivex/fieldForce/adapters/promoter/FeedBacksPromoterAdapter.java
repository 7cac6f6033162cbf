/*
 * Shows checklist questions as RecyclerView rows and builds one answer widget per answer type
 * through the view helper classes. Every edit is written back into a shared map of visit answers.
 * Each bind reads earlier answers from checkListVisitBeanMap under the key
 * companyId-placementId-questionId. Text, boolean, date, rate, rank and selection callbacks go to
 * saveValue, which updates or creates the AnswerBean and the CheckListVisitBean under that same
 * key. Image, location and barcode taps go to the OnClickListener, so setOnItemClickListener must
 * be called before rows can be tapped. filter rebuilds the shown rows from the full list and
 * refreshes the whole adapter.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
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

public class FeedBacksPromoterAdapter extends RecyclerView.Adapter<FeedBacksPromoterAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private OnClickListener onClickListener;
    /**
     * Full question list as given to the constructor, never changed afterwards; filter always
     * starts from this list so that clearing the search restores every row.
     */
    private final List<QuestionsBean> mOriginalValues;
    /**
     * Rows currently shown, indexed by adapter position; filter clears and refills this list in
     * place, so it is never reassigned.
     */
    private final List<QuestionsBean> mDisplayedValues;
    /**
     * The caller's own map instance, stored without copying, so answers written by saveValue are
     * visible to whoever passed it in. Keys join the ids with dashes, e.g. company 3, placement 7,
     * question 12 gives "3-7-12". A null map makes every bind show empty answers.
     */
    private final HashMap<String, CheckListVisitBean> checkListVisitBeanMap;
    private final Integer companyId;
    private final Integer placementId;
    private final FragmentManager manager;

    /**
     * Actions the adapter cannot complete itself; each callback receives the id of the question
     * currently bound to the tapped row.
     */
    public interface OnClickListener {
        void onImgButtonClick(Integer questionId, ViewHelper parentViewHelper, ViewAnswerHelper viewAnswerHelper);
        void onFetchingLocationClick(Integer questionId, ViewHelper parentViewHelper);
        void onBarcodeClick(Integer questionId, ViewHelper parentViewHelper);
    }

    /**
     * Both lists are copied into new ArrayLists, so filter's clear and add never change the
     * caller's lists. values is the full set used for searching; displayedValues is the set shown
     * first.
     */
    public FeedBacksPromoterAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, Integer companyId, Integer placementId, List<QuestionsBean> values, List<QuestionsBean> displayedValues, HashMap<String, CheckListVisitBean> checkListVisitBeanMap) {
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.companyId = companyId;
        this.placementId = placementId;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(values);
        this.mDisplayedValues.addAll(displayedValues);
        this.checkListVisitBeanMap = checkListVisitBeanMap;
    }

    /**
     * Holds the row's answer container, the required label and the question text; the typeface is
     * applied once per holder, not on every bind.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;
        private final TextView txtRequired;
        private final TextView text;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
            txtRequired = (TextView) itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            text = (TextView) itemView.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    @Override
    public FeedBacksPromoterAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.questions_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    /**
     * Rebuilds the whole row on every bind: looks up stored answers for the question, then adds
     * one helper view per answer type, passing the stored AnswerBean (or null) so the widget shows
     * the earlier value.
     */
    @Override
    public void onBindViewHolder(@NonNull final FeedBacksPromoterAdapter.DataObjectHolder holder, int position) {
        QuestionsBean question = mDisplayedValues.get(position);
        if (question != null) {
            // Holders are recycled, so widgets added for a previous question must be removed or
            // they would pile up under the new one.
            holder.linearBody.removeAllViews();
            holder.txtRequired.setVisibility(View.GONE);
            Integer questionId = question.getId();
            HashMap<Integer, AnswerBean> answerBeanHashMap = null;
            CheckListVisitBean checkListVisitBean = null;
            if (checkListVisitBeanMap != null) {
                // Must match the key format used in getCheckListVisitBean and
                // updateCheckListVisitBeanMap, or stored answers would not be found on the next
                // bind.
                String unique = companyId + "-" + placementId + "-" + questionId;
                checkListVisitBean = checkListVisitBeanMap.get(unique);
                if (checkListVisitBean != null) {
                    answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
                }
            }
            // With an empty map, each lookup below yields null, so the helpers draw the widget
            // with no earlier answer.
            if (answerBeanHashMap == null) {
                answerBeanHashMap = new LinkedHashMap<>();
            }

            // The callbacks read the question back from this tag, not from the local variable. A
            // recycled holder therefore reports the question it shows now.
            holder.text.setTag(question);
            holder.text.setText(question.getDisplayQuestion(isDefaultLanguage));

            List<AnswerTypeBean> answerTypeBeans = question.getAnswerTypeBeans();
            if (answerTypeBeans != null && answerTypeBeans.size() > 0) {
                for (AnswerTypeBean answerTypeBean : answerTypeBeans) {
                    // Answer types with a null or empty name are skipped and get no widget.
                    if (answerTypeBean.getAnswerTypeName() != null && !answerTypeBean.getAnswerTypeName().equals("")) {
                        AnswerBean answerBean = answerBeanHashMap.get(answerTypeBean.getAnswerId());
                        // Names are lower-cased before the lookup; a name getByName does not
                        // recognise yields null and is skipped silently.
                        AnswerType answerType = AnswerType.getByName(answerTypeBean.getAnswerTypeName().toLowerCase());
                        if (answerType != null) {
                            switch (answerType) {
                                case INPUT: {
                                    View view = InputHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, new InputHelper.onChangeTextListener() {
                                        @Override
                                        public void onTextChange(String text, ViewHelper answerHelper) {
                                            // Answer and type ids come from the helper, so a null
                                            // helper leaves nothing to save.
                                            if (answerHelper != null) {
                                                QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                                saveValue(text, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                            }
                                        }

                                        @Override
                                        public void onBarcodeClick(ViewHelper answerHelper) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            // Forwards to the listener with no null check, so a
                                            // barcode tap before setOnItemClickListener would
                                            // throw a NullPointerException.
                                            onClickListener.onBarcodeClick(q.getId(), answerHelper);
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case BOOLEAN: {
                                    View view = BooleanHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (text, answerHelper) -> {
                                        if (answerHelper != null) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            saveValue(text, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case IMAGE: {
                                    View view = AddImagesHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (parentViewHelper, viewAnswerHelper) -> {
                                        // The image flow is handed to the listener together with
                                        // both helpers, so the caller can attach the images to
                                        // this answer.
                                        if (parentViewHelper != null) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            onClickListener.onImgButtonClick(q.getId(), parentViewHelper, viewAnswerHelper);
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case LOCATION: {
                                    View view = GetLocationHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (viewHelper) -> {
                                        if (viewHelper != null) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            onClickListener.onFetchingLocationClick(q.getId(), viewHelper);
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case DATE: {
                                    // Only the date helper receives the FragmentManager, which the
                                    // constructor took for this purpose.
                                    View view = DateHelper.getView(activity, manager, isDefaultLanguage, answerTypeBean, answerBean, (text, answerHelper) -> {
                                        if (answerHelper != null) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            saveValue(text, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case RATE: {
                                    View view = RateHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (text, answerHelper) -> {
                                        if (answerHelper != null) {
                                            QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                            saveValue(text, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                        }
                                    });
                                    holder.linearBody.addView(view);
                                    break;
                                }
                                case RANK: {
                                    // Rank and both selection types are drawn only when the answer
                                    // type has options; with none, the row shows no widget for
                                    // that type.
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        // The value passed here goes straight to saveValue, which
                                        // picks how to store it from its runtime type.
                                        View view = RankHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (values, answerHelper) -> {
                                            if (answerHelper != null) {
                                                QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                                saveValue(values, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(view);
                                    }
                                    break;
                                }
                                case SINGLE_SELECTION: {
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        View view = SingleSelectionHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (values, answerHelper) -> {
                                            if (answerHelper != null) {
                                                QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                                saveValue(values, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(view);
                                    }
                                    break;
                                }
                                case MULTI_SELECTION: {
                                    if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                        View view = MultiSelectionHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (values, answerHelper) -> {
                                            if (answerHelper != null) {
                                                QuestionsBean q = (QuestionsBean) holder.text.getTag();
                                                saveValue(values, q.getId(), answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                            }
                                        });
                                        holder.linearBody.addView(view);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same key format as onBindViewHolder. Returns null when the map is null or the
     * question has no stored entry yet.
     */
    @Nullable
    private CheckListVisitBean getCheckListVisitBean(Integer questionId) {
        if (checkListVisitBeanMap != null) {
            String unique = companyId + "-" + placementId + "-" + questionId;
            return checkListVisitBeanMap.get(unique);
        }
        return null;
    }

    /**
     * Returns the bean's own map when it has one, so saveValue edits it in place. Otherwise
     * returns a new LinkedHashMap, which updateCheckListVisitBeanMap then attaches to the bean.
     */
    @NonNull
    private HashMap<Integer, AnswerBean> getAnswerBeanHashMap(CheckListVisitBean checkListVisitBean) {
        HashMap<Integer, AnswerBean> answerBeanHashMap = new LinkedHashMap<>();
        if (checkListVisitBean != null && checkListVisitBean.getAnswerBeanHashMap() != null) {
            answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
        }
        return answerBeanHashMap;
    }

    /**
     * Stores one answer value for one question. Calls missing an answer id or answer type id are
     * ignored.
     */
    public void saveValue(Object value, Integer questionId, Integer answerId, Integer answerTypeId) {
        if (answerTypeId != null && answerId != null) {
            CheckListVisitBean checkListVisitBean = getCheckListVisitBean(questionId);
            HashMap<Integer, AnswerBean> answerBeanHashMap = getAnswerBeanHashMap(checkListVisitBean);
            AnswerBean ab = answerBeanHashMap.get(answerId);
            // On the first answer for this id, a new bean is created, keyed by the answer id and
            // carrying the type id.
            if (ab == null) {
                ab = new AnswerBean();
                ab.setId(answerId);
                ab.setAnswerType(answerTypeId);
            }
            // A null value still stores the bean, so a new empty AnswerBean is recorded even when
            // nothing was entered.
            if (value != null) {
                // A string becomes both the single value and a one-item values list, e.g. "5"
                // gives value "5" and values [ValuesBean("5")]. Any earlier values are dropped.
                if (value instanceof String) {
                    String str_value = (String) value;
                    ab.setValue(str_value);
                    ab.setValues(new ArrayList<>());
                    ab.getValues().add(new ValuesBean(str_value));

                } else if (value instanceof ValuesBean) {
                    ValuesBean valuesBean = (ValuesBean) value;
                    ab.setValue(valuesBean.getValue());
                    ab.setValues(new ArrayList<>());
                    ab.getValues().add(valuesBean);
                } else if (value instanceof AnswerBean) {
                    ab = (AnswerBean) value;
                }
            }
            // The map is updated first so that the list built next from its values includes this
            // answer.
            answerBeanHashMap.put(answerId, ab);
            updateCheckListVisitBeanMap(questionId, checkListVisitBean, answerBeanHashMap);
        }
    }

    /**
     * Keeps the bean's answer list and answer map in step: the list is rebuilt from the map's
     * values each time. A bean is created when the question had none, and it is stored under the
     * shared key so later binds and the caller see it.
     */
    private void updateCheckListVisitBeanMap(Integer questionId, CheckListVisitBean checkListVisitBean, HashMap<Integer, AnswerBean> answerBeanHashMap) {
        List<AnswerBean> answerBeans = new ArrayList<>(answerBeanHashMap.values());
        if (checkListVisitBean == null) {
            checkListVisitBean = new CheckListVisitBean();
        }
        checkListVisitBean.setQuestionId(questionId);
        checkListVisitBean.setAnswerBeans(answerBeans);
        checkListVisitBean.setAnswerBeanHashMap(answerBeanHashMap);
        String unique = companyId + "-" + placementId + "-" + questionId;
        // Writes into the caller's map; there is no null check, so the map passed to the
        // constructor must not be null when answers are saved.
        checkListVisitBeanMap.put(unique, checkListVisitBean);
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list, the same as size(); the null check never fires because the list
        // is created in the constructor.
        return mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same question gets a different id after filter changes
        // the rows.
        return position;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns an empty string for every position, so the fast scroller bubble shows no label.
        return "";
    }

    /**
     * Linear search of the shown rows by question id. It returns 0 when the id is not found, which
     * cannot be told apart from a match at the first row.
     */
    public int getItemPosition(Integer questionId) {
        int pos = 0;
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null) {
                    Integer id = mDisplayedValues.get(i).getId();
                    if (id.equals(questionId)) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Rebuilds the shown rows from the full list. Empty text restores everything; otherwise the
     * match is a case-insensitive substring of the question text in the current language, e.g.
     * "PRICE" matches "Shelf price check". notifyDataSetChanged then redraws every row.
     */
    public void filter(String charText) {
        this.mDisplayedValues.clear();
        if (charText.length() == 0) {
            this.mDisplayedValues.addAll(this.mOriginalValues);
        } else {
            for (QuestionsBean wp : this.mOriginalValues) {
                if (wp.getDisplayQuestion(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())) {
                    this.mDisplayedValues.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Must be called before any image, location or barcode callback fires, because those paths
     * call the listener without a null check.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

}
