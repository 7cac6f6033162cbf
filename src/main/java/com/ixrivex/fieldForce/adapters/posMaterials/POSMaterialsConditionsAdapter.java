/*
 * Shows a list of condition beans as RecyclerView rows and writes each row's quantity edits back
 * into visitConditionsMap, a map keyed by condition id that the caller passes in and shares. A
 * full bind resets the row, then restores its quantity, image state and reason summary from that
 * map. A TextWatcher on the quantity field then adds, updates or removes the row's map entry as
 * the user types. conditionsReasonsMap decides whether a row offers a reason button. Image and
 * reason taps go to the listener from setOnItemClickListener, which must be set before any row is
 * tapped.
 */
package com.ixrivex.fieldForce.adapters.posMaterials;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsConditionsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class POSMaterialsConditionsAdapter extends RecyclerView.Adapter<POSMaterialsConditionsAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Copied into a new list, so later changes to the caller's list do not change the rows or
     * their positions.
     */
    private final List<POSMaterialsConditionsBean> mDisplayedValues;
    /**
     * Keyed by condition id and shared with the caller. The quantity watcher puts and removes
     * entries here directly, so the caller sees edits without any callback.
     */
    private final Map<Integer, VisitPOSMaterialsConditions> visitConditionsMap;
    /**
     * Keyed by condition id. Only whether the value is null is used: it shows the reason button
     * and sets the last argument of a new VisitPOSMaterialsConditions.
     */
    private final Map<Integer, List<Integer>> conditionsReasonsMap;
    private OnClickListener onClickListener;

    public POSMaterialsConditionsAdapter(Activity activity, boolean isDefaultLanguage, List<POSMaterialsConditionsBean> posMaterialsConditionsBeans, Map<Integer, List<Integer>> conditionsReasonsMap, Map<Integer, VisitPOSMaterialsConditions> visitConditionsMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.conditionsReasonsMap = conditionsReasonsMap;
        this.visitConditionsMap = visitConditionsMap;

        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(posMaterialsConditionsBeans);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids follow the row position and not the bean.
        return position;
    }

    @NonNull
    @Override
    public POSMaterialsConditionsAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.pos_materials_condition_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position, @NonNull List<Object> payloads) {
        try {
            if (!payloads.isEmpty()) {
                if (payloads.get(0) instanceof BigDecimal) {
                    BigDecimal qty = (BigDecimal) payloads.get(0);
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        holder.txtQty.setText(String.format("%s", payloads.get(0)));
                    } else {
                        holder.txtQty.setText("");
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (Exception ex) {
            Log.d("", "");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // Full bind. Holders are recycled, so every visual state is reset here before the saved
        // visit data is applied.
        final POSMaterialsConditionsBean posMaterialsConditionsBean = this.mDisplayedValues.get(position);
        if (posMaterialsConditionsBean != null) {
            // The bean is kept as a tag so the watcher and click handlers act on the bean bound
            // now, not the one bound when they were made. It is set before the setText calls
            // below, so the previous watcher still fires on them and applies the shown text to
            // this bean.
            holder.txtDesc.setTag(posMaterialsConditionsBean);
            holder.txtDesc.setText(posMaterialsConditionsBean.getDisplayName(this.isDefaultLanguage));

            // Red border when an image is required, blue when not. A saved image below replaces
            // this with a filled blue circle.
            if (posMaterialsConditionsBean.isImageRequired()) {
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }
            holder.ImgUnselected.setVisibility(View.VISIBLE);
            holder.ImgSelected.setVisibility(View.GONE);
            holder.lblReasonSelected.setVisibility(View.GONE);

            // No entry means nothing was recorded for this condition yet, so the quantity is
            // blanked and the image and reason state stays reset.
            VisitPOSMaterialsConditions visitCondition = this.visitConditionsMap.get(posMaterialsConditionsBean.getId());
            if (visitCondition != null) {
                if (visitCondition.getQuantity() != null) {
                    holder.txtQty.setText(String.format("%s", visitCondition.getQuantity()));
                } else {
                    holder.txtQty.setText("");
                }

                // Any stored image ref marks the row's image as taken.
                if ((visitCondition.getImageRefs() != null) && (visitCondition.getImageRefs().size() > 0)) {
                    holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
                    holder.ImgUnselected.setVisibility(View.GONE);
                    holder.ImgSelected.setVisibility(View.VISIBLE);
                }

                // Builds the summary as "quantity name" pairs in the map's iteration order, using
                // "---" for a missing quantity. For example, reasons A with 2 and B with no
                // quantity give "2 A, --- B". With no reasons the label stays hidden from the
                // reset above.
                if (visitCondition.getReasonsMap() != null && visitCondition.getReasonsMap().size() > 0) {
                    holder.lblReasonSelected.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Map.Entry<Integer, VisitPOSMaterialsConditionReasons> entry : visitCondition.getReasonsMap().entrySet()) {
                        VisitPOSMaterialsConditionReasons reason = entry.getValue();
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(", ");
                        }
                        if (reason.getQuantity() != null) {
                            stringBuilder.append(reason.getQuantity());
                        } else {
                            stringBuilder.append("---");
                        }
                        stringBuilder.append(" ");
                        stringBuilder.append(reason.getDisplayName(this.isDefaultLanguage));
                    }

                    holder.lblReasonSelected.setText(stringBuilder.toString());
                }
            } else {
                holder.txtQty.setText("");
            }

            // Quantity cannot be typed for a bean flagged as a missing condition.
            holder.txtQty.setEnabled(!posMaterialsConditionsBean.isMissingConditions());
            // The previous watcher is kept in the field's tag and removed first. Without this, a
            // recycled holder would gather one watcher per bind, and each edit would run every one
            // of them.
            if (holder.txtQty.getTag() instanceof TextWatcher) {
                holder.txtQty.removeTextChangedListener((TextWatcher) holder.txtQty.getTag());
            }
            TextWatcher qtyWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    POSMaterialsConditionsBean tagBean = (POSMaterialsConditionsBean) holder.txtDesc.getTag();

                    VisitPOSMaterialsConditions visitPOSMaterialsConditions =
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.get(tagBean.getId());

                    // Creates an entry only on demand. The last constructor argument is true
                    // exactly when conditionsReasonsMap holds a non-null list for this id.
                    if (visitPOSMaterialsConditions == null) {
                        if (POSMaterialsConditionsAdapter.this.conditionsReasonsMap.get(tagBean.getId()) != null) {
                            visitPOSMaterialsConditions = new VisitPOSMaterialsConditions(
                                    tagBean.getId(),
                                    tagBean.isImageRequired(),
                                    tagBean.isMissingConditions(),
                                    true);
                        } else {
                            visitPOSMaterialsConditions = new VisitPOSMaterialsConditions(
                                    tagBean.getId(),
                                    tagBean.isImageRequired(),
                                    tagBean.isMissingConditions(),
                                    false);
                        }
                    }

                    // A positive number is stored and the entry saved. For zero, below zero, or
                    // text GetNumber returns null for, the entry is kept with a null quantity only
                    // if it already has reasons or images; otherwise it is removed. For example,
                    // "3" stores 3, and clearing the field on a row with no reasons or images
                    // drops its entry.
                    BigDecimal qty = BigDecimalHelper.GetNumber(s.toString().trim());
                    if (qty != null) {
                        if (qty.compareTo(BigDecimal.ZERO) > 0) {
                            visitPOSMaterialsConditions.setQuantity(qty);
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.put(
                                    tagBean.getId(), visitPOSMaterialsConditions);
                        } else if ((visitPOSMaterialsConditions.getReasons() != null &&
                                visitPOSMaterialsConditions.getReasons().size() > 0) ||
                                (visitPOSMaterialsConditions.getImageMap() != null &&
                                        visitPOSMaterialsConditions.getImageMap().size() > 0)) {
                            visitPOSMaterialsConditions.setQuantity(null);
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.put(
                                    tagBean.getId(), visitPOSMaterialsConditions);
                        } else {
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.remove(
                                    tagBean.getId());
                        }
                    } else {
                        if ((visitPOSMaterialsConditions.getReasons() != null &&
                                visitPOSMaterialsConditions.getReasons().size() > 0) ||
                                (visitPOSMaterialsConditions.getImageMap() != null &&
                                        visitPOSMaterialsConditions.getImageMap().size() > 0)) {
                            visitPOSMaterialsConditions.setQuantity(null);
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.put(
                                    tagBean.getId(), visitPOSMaterialsConditions);
                        } else {
                            POSMaterialsConditionsAdapter.this.visitConditionsMap.remove(
                                    tagBean.getId());
                        }
                    }
                }
            };
            // Saved so the next bind of this holder can remove it.
            holder.txtQty.setTag(qtyWatcher);
            holder.txtQty.addTextChangedListener(qtyWatcher);

            // Forwards the holder's current adapter position and bean. getBindingAdapterPosition
            // gives NO_POSITION (-1) if the holder is not bound at tap time.
            holder.relativeImg.setOnClickListener(v -> {
                POSMaterialsConditionsBean condition = (POSMaterialsConditionsBean) holder.txtDesc.getTag();
                if (condition != null) {
                    POSMaterialsConditionsAdapter.this.onClickListener.onItemImagesClick(
                            holder.getBindingAdapterPosition(), condition);
                }
            });

            //set select reasons
            holder.relativeSelectReason.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // they have reasons.
            if (this.conditionsReasonsMap.get(posMaterialsConditionsBean.getId()) != null) {
                holder.relativeSelectReason.setVisibility(View.VISIBLE);
            }

            //set button click
            holder.btnSelectReason.setOnClickListener(v -> {
                POSMaterialsConditionsBean clickedCondition = (POSMaterialsConditionsBean) holder.txtDesc.getTag();
                if (clickedCondition != null) {
                    POSMaterialsConditionsAdapter.this.onClickListener.onItemReasonClick(
                            holder.getBindingAdapterPosition(), clickedCondition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list as well as for an absent one.
        int count = 0;
        if ((this.mDisplayedValues != null) && (this.mDisplayedValues.size() > 0)) {
            count = this.mDisplayedValues.size();
        }
        return count;
    }

    /**
     * Index of the first bean flagged as a missing condition, or -1 when there is none.
     */
    public int getMissingConditionPosition() {
        int position = -1;
        if (this.mDisplayedValues != null) {
            for (int i = 0; i < this.mDisplayedValues.size(); i++) {
                if (this.mDisplayedValues.get(i) != null &&
                        this.mDisplayedValues.get(i).isMissingConditions()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Index of the first bean with an equal id. Returns 0 when the id is null or not found, which
     * cannot be told apart from a match on the first row.
     */
    public int getItemPosition(Integer id) {
        int position = 0;
        if (this.mDisplayedValues != null && id != null) {
            for (int i = 0; i < this.mDisplayedValues.size(); i++) {
                if (this.mDisplayedValues.get(i) != null &&
                        this.mDisplayedValues.get(i).getId() != null &&
                        id.equals(this.mDisplayedValues.get(i).getId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Position comes from getBindingAdapterPosition at tap time, and the bean from the row's tag.
     */
    public interface OnClickListener {
        void onItemImagesClick(Integer position, POSMaterialsConditionsBean posMaterialsConditionsBean);

        void onItemReasonClick(Integer position, POSMaterialsConditionsBean posMaterialsConditionsBean);
    }

    /**
     * Looks up the row views once per holder and sets their medium typeface at creation, so binds
     * only change content.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView txtDesc;
        private final EditText txtQty;
        private final RelativeLayout relativeImg;
        private final RelativeLayout relativeSelectReason;
        private final TextView btnSelectReason;

        private final ImageView ImgUnselected;
        private final ImageView ImgSelected;
        private final TextView lblReasonSelected;

        DataObjectHolder(View itemView) {
            super(itemView);

            this.txtDesc = itemView.findViewById(R.id.txtDesc);
            this.txtDesc.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsConditionsAdapter.this.activity));

            this.txtQty = itemView.findViewById(R.id.txtQty);
            this.txtQty.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsConditionsAdapter.this.activity));

            this.relativeSelectReason = itemView.findViewById(R.id.relativeSelectReason);
            this.btnSelectReason = itemView.findViewById(R.id.btnSelectReason);
            this.btnSelectReason.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsConditionsAdapter.this.activity));

            this.relativeImg = itemView.findViewById(R.id.relativeImg);
            this.ImgUnselected = itemView.findViewById(R.id.ImgUnselected);
            this.ImgSelected = itemView.findViewById(R.id.ImgSelected);

            this.lblReasonSelected = itemView.findViewById(R.id.lblReasonSelected);
            this.lblReasonSelected.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsConditionsAdapter.this.activity));
        }
    }
}
