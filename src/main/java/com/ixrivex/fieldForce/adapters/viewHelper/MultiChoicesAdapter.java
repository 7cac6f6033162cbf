/*
 * Shows one checkbox row per choice value and records the picked values of a multi-select answer
 * in a shared AnswerBean. Each bind reads the bean's values map, keyed by value id, to tick rows.
 * A tap on either the checkbox or the row toggles that id in the map, rebuilds the bean's values
 * list from the map and passes the bean to the registered listener together with the question and
 * answer ids. setOnItemClickListener must be called before any tap, because both click handlers
 * call the listener directly.
 */
package com.ixrivex.fieldForce.adapters.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiChoicesAdapter extends RecyclerView.Adapter<MultiChoicesAdapter.DataObjectHolder>{

    private final Activity activity;
    private final boolean isDefaultLanguage;

    private OnClickListener onClickListener;

    private final List<ValuesBean> mDisplayedValues;

    private final Integer questionId;
    private final Integer answerId;

    private final Integer answerTypeId;

    /**
     * Reassigned from the bean on every bind, so all click handlers share whichever map the latest
     * bind read.
     */
    private Map<Integer, ValuesBean> valuesMap;

    /**
     * The answer being edited. It is changed in place and the same object goes to the listener on
     * every change, so the caller sees the selection through it.
     */
    private AnswerBean answerBean;

    public MultiChoicesAdapter(Activity activity, boolean isDefaultLanguage, List<ValuesBean> valuesList, Integer questionId, Integer answerId, Integer answerTypeId, AnswerBean answerBean) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        this.questionId = questionId;
        this.answerId = answerId;
        this.answerTypeId = answerTypeId;
        this.answerBean = answerBean;

        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(valuesList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.survey_answer_multi_choice_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // Resets the recycled row first, so a reused holder never keeps a previous item's text or
        // tick.
        holder.txtText.setText("");
        holder.checkbox.setChecked(false);

        final ValuesBean item = mDisplayedValues.get(position);

        if (item != null) {

            holder.txtText.setText(item.getDisplayName(isDefaultLanguage));

            // Creates an empty answer on the first bind when none was given; from then on the taps
            // fill this object.
            if (answerBean == null){ answerBean = new AnswerBean(); }
            valuesMap = answerBean.getValuesMap();

            // A new LinkedHashMap keeps values in the order they were picked, but it is only
            // stored back into the bean after the first tap.
            if (valuesMap == null){   valuesMap = new LinkedHashMap<>();  }

            if (valuesMap.get(item.getId()) != null){ holder.checkbox.setChecked(true); }

            // This checkbox is clickable, so a tap flips its tick before this handler runs; the
            // handler therefore only updates the map and does not touch the tick.
            holder.checkbox.setOnClickListener(view -> {

                if (valuesMap.get(item.getId()) != null){
                    valuesMap.remove(item.getId());
                }else{
                    // The answer id and type are written only when a value is added, so an answer
                    // whose values are all removed keeps whatever id it had.
                    answerBean.setId(answerId);
                    answerBean.setAnswerType(answerTypeId);
                    valuesMap.put(item.getId(), item);
                }

                answerBean.setValuesMap(valuesMap);
                // Rebuilds the values list from scratch so it always matches the map in pick
                // order; for example, picking ids 3 and then 1 gives values [3, 1].
                answerBean.setValues(new ArrayList<>());
                answerBean.getValues().addAll(valuesMap.values());

                onClickListener.OnCheckedChangeListener(questionId, answerId, answerBean);

            });

            // A tap on the row outside the checkbox does not change the tick, so this handler sets
            // it by hand and then does the same map update as the checkbox handler.
            holder.linearChoices.setOnClickListener(view -> {

                if (valuesMap.get(item.getId()) != null){
                    valuesMap.remove(item.getId());
                    holder.checkbox.setChecked(false);
                }else{
                    holder.checkbox.setChecked(true);
                    answerBean.setId(answerId);
                    answerBean.setAnswerType(answerTypeId);
                    valuesMap.put(item.getId(), item);
                }

                answerBean.setValuesMap(valuesMap);
                answerBean.setValues(new ArrayList<>());
                answerBean.getValues().addAll(valuesMap.values());

                onClickListener.OnCheckedChangeListener(questionId, answerId, answerBean);

            });

        }

    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void OnCheckedChangeListener(Integer questionId, Integer answerId, AnswerBean answerBean);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearChoices;
        private final TextView txtText;
        private final CheckBox checkbox;

        DataObjectHolder(View view) {
            super(view);

            linearChoices = (LinearLayout) view.findViewById(R.id.linearChoices);

            txtText = (TextView) view.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

            checkbox = view.findViewById(R.id.checkbox);

        }

    }
}
