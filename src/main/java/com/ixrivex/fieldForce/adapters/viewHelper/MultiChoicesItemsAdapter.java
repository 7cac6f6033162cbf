/*
 * Backs the searchable multi-select popup. It keeps the full list of choices, a filtered list
 * shown on screen, and the picks in a shared AnswerBean whose values map is keyed by value id. A
 * row tap toggles one value, while selectAll and filter work on the displayed subset, and
 * checkIfAllItemsSelected tells the dialog whether every displayed value is picked. Every change
 * rebuilds the bean's values list from its map and sends the bean through the listener, which must
 * be set before any tap or selectAll call.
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

public class MultiChoicesItemsAdapter extends RecyclerView.Adapter<MultiChoicesItemsAdapter.DataObjectHolder>{

    private final Activity activity;
    private final boolean isDefaultLanguage;

    private OnClickListener onClickListener;

    /**
     * mOriginalValues is the full list and only constructor code fills it; mDisplayedValues is the
     * subset on screen, and filter clears and refills it.
     */
    private List<ValuesBean> mOriginalValues;
    private List<ValuesBean> mDisplayedValues;

    private final Integer questionId;
    private final Integer answerId;

    private final Integer answerTypeId;

    /**
     * Reassigned by bind, selectAll and checkIfAllItemsSelected, so click handlers act on
     * whichever map was read last.
     */
    private Map<Integer, ValuesBean> valuesMap;

    private AnswerBean answerBean;

    MultiChoicesItemsAdapter(Activity activity, boolean isDefaultLanguage, List<ValuesBean> valuesList, Integer questionId, Integer answerId, Integer answerTypeId, AnswerBean answerBean) {

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        this.questionId = questionId;
        this.answerId = answerId;
        this.answerTypeId = answerTypeId;
        this.answerBean = answerBean;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(valuesList);
        mDisplayedValues.addAll(valuesList);

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.select_all_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // Resets the recycled row so a reused holder shows no stale text or tick.
        holder.txtText.setText("");
        holder.checkbox.setChecked(false);

        final ValuesBean item = mDisplayedValues.get(position);

        if (item != null) {

            holder.txtText.setText(item.getDisplayName(isDefaultLanguage));

            if (answerBean == null){ answerBean = new AnswerBean(); }
            valuesMap = answerBean.getValuesMap();

            if (valuesMap == null){   valuesMap = new LinkedHashMap<>();  }

            // A row is ticked exactly when its value id is a key in the answer's map.
            if (valuesMap.get(item.getId()) != null){ holder.checkbox.setChecked(true); }

            // setOnClickListener makes the checkbox clickable again despite the holder's
            // setClickable(false), so a direct tap flips the box itself and this handler only
            // updates the map.
            holder.checkbox.setOnClickListener(view -> {

                if (valuesMap.get(item.getId()) != null){
                    valuesMap.remove(item.getId());
                }else{
                    answerBean.setId(answerId);
                    answerBean.setAnswerType(answerTypeId);
                    valuesMap.put(item.getId(), item);
                }

                answerBean.setValuesMap(valuesMap);
                answerBean.setValues(new ArrayList<>());
                answerBean.getValues().addAll(valuesMap.values());

                onClickListener.OnCheckedChangeListener(questionId, answerId, answerBean);

            });

            // A tap on the rest of the row does not flip the box, so this handler sets the tick by
            // hand and then updates the map the same way.
            holder.linearSelectAll.setOnClickListener(view -> {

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

    /**
     * Adds or removes the id of each displayed value; values hidden by the filter keep their
     * state. For example, with the filter showing ids 2 and 5 and isChecked true, the map {1}
     * becomes {1, 2, 5}. The listener fires once for each displayed item, not once overall.
     */
    public void selectAll(boolean isChecked){

        for (ValuesBean item : mDisplayedValues){

            valuesMap = answerBean.getValuesMap();
            if (valuesMap == null){ valuesMap = new LinkedHashMap<>(); }

            if (isChecked){
                answerBean.setId(answerId);
                answerBean.setAnswerType(answerTypeId);
                valuesMap.put(item.getId(), item);
            }else {
                valuesMap.remove(item.getId());
            }

            answerBean.setValuesMap(valuesMap);
            answerBean.setValues(new ArrayList<>());
            answerBean.getValues().addAll(valuesMap.values());

            onClickListener.OnCheckedChangeListener(questionId, answerId, answerBean);

        }

        // Redraws once after the loop, so the row ticks match the new map.
        notifyDataSetChanged();

    }

    /**
     * Returns true only if the displayed list is not empty and every displayed id is in the map.
     * An empty result, such as a search with no matches, gives false, and a null bean counts as
     * nothing picked. It also reassigns the valuesMap field.
     */
    public boolean checkIfAllItemsSelected(){

        if (mDisplayedValues != null && mDisplayedValues.size() > 0){

            for (int i = 0; i < mDisplayedValues.size(); i++ ){

                ValuesBean item = mDisplayedValues.get(i);

                valuesMap = answerBean == null ? null : answerBean.getValuesMap();
                if (valuesMap == null || valuesMap.get(item.getId()) == null){
                    return false;
                }

            }

            return true;

        }

        return false;
    }

    /**
     * An empty query restores the full list. Otherwise it keeps items whose value or alternative
     * value contains the query, ignoring case; for example, "ap" matches both "Apple" and "Grape".
     * Null items are skipped.
     */
    public void filter(String query) {

        mDisplayedValues.clear();

        if (query.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        }else {
            if (mOriginalValues != null){
                for (ValuesBean item : mOriginalValues){
                    if (item != null && ((item.getValue() != null &&  item.getValue().toLowerCase().contains(query.toLowerCase()) )
                        || (item.getAltValue() != null &&  item.getAltValue().toLowerCase().contains(query.toLowerCase())))){
                        mDisplayedValues.add(item);
                    }

                }

            }

        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void OnCheckedChangeListener(Integer questionId, Integer answerId, AnswerBean answerBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearSelectAll;
        private final TextView txtText;
        private final CheckBox checkbox;


        DataObjectHolder(View view) {
            super(view);

            linearSelectAll = (LinearLayout) view.findViewById(R.id.linearSelectAll);

            txtText = (TextView) view.findViewById(R.id.txtText);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            checkbox.setTypeface(AppHelper.getTypefaceMedium(activity));

            // This keeps the box from taking focus or taps, but the bind code's setOnClickListener
            // makes it clickable again.
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
        }

    }

    /**
     * Swaps the bean without redrawing, so the caller must call notifyDataSetChanged afterwards,
     * as the dialog does.
     */
    public void setAnswerBean(AnswerBean answerBean) {
        this.answerBean = answerBean;
    }
}
