/*
 * Shows a list of reason beans as RecyclerView rows, each with a name, an editable quantity and an
 * image indicator. Quantity edits go straight into visitReasonsMap, a map keyed by reason id that
 * the caller passes in and shares. A full bind resets the row and then restores quantity and image
 * state from that map. The quantity watcher adds, updates or removes the map entry, and image taps
 * go to the listener from setOnItemClickListener, which must be set before a row is tapped.
 */
package com.ixrivex.fieldForce.adapters.posMaterials;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsReasonsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class POSMaterialsReasonsAdapter extends RecyclerView.Adapter<POSMaterialsReasonsAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Copied into a new list, so later changes to the caller's list do not change what is shown.
     */
    private final List<POSMaterialsReasonsBean> mDisplayedValues;
    /**
     * Keyed by reason id and shared with the caller. Entries are put and removed here as
     * quantities are typed.
     */
    private final Map<Integer, VisitPOSMaterialsConditionReasons> visitReasonsMap;
    private OnClickListener onClickListener;

    public POSMaterialsReasonsAdapter(Activity activity, boolean isDefaultLanguage, List<POSMaterialsReasonsBean> posMaterialsReasonsBeans, Map<Integer, VisitPOSMaterialsConditionReasons> visitReasonsMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.visitReasonsMap = visitReasonsMap;

        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(posMaterialsReasonsBeans);
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position rather than coming from the bean.
        return position;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.pos_materials_reason_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // Holders are recycled, so the image border and icons are reset before the saved reason
        // data is applied.
        final POSMaterialsReasonsBean posMaterialsReasonsBean = this.mDisplayedValues.get(position);
        if (posMaterialsReasonsBean != null) {
            // The bean is stored as a tag so the watcher and click handler read the reason bound
            // now, not the one captured when they were created.
            holder.lblReason.setTag(posMaterialsReasonsBean);
            holder.lblReason.setText(posMaterialsReasonsBean.getDisplayName(this.isDefaultLanguage));

            // Red border for a reason that requires an image, blue otherwise. A stored image
            // overrides this below.
            if (posMaterialsReasonsBean.isImageRequired()) {
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }
            holder.ImgUnselected.setVisibility(View.VISIBLE);
            holder.ImgSelected.setVisibility(View.GONE);

            VisitPOSMaterialsConditionReasons visitReason = this.visitReasonsMap.get(posMaterialsReasonsBean.getId());
            // With no saved entry the quantity is blanked, so a recycled row does not show another
            // reason's number.
            if (visitReason != null) {
                if (visitReason.getQuantity() != null) {
                    holder.txtQty.setText(String.format("%s", visitReason.getQuantity()));
                } else {
                    holder.txtQty.setText("");
                }

                // Any stored image ref switches the row to the filled circle with the selected
                // icon.
                if ((visitReason.getImageRefs() != null) && (visitReason.getImageRefs().size() > 0)) {
                    holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
                    holder.ImgUnselected.setVisibility(View.GONE);
                    holder.ImgSelected.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtQty.setText("");
            }

            // A new watcher is attached on every bind and none is removed here. Each reads the
            // bean from lblReason's tag, so every attached watcher acts on the reason bound at the
            // moment of the edit.
            holder.txtQty.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    POSMaterialsReasonsBean posMaterialsReasonsBean = (POSMaterialsReasonsBean) holder.lblReason.getTag();

                    VisitPOSMaterialsConditionReasons visitPOSMaterialsConditionReasons =
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.get(posMaterialsReasonsBean.getId());

                    // Creates an entry only when typing begins on a reason with none yet, copying
                    // its id, names and image flag.
                    if (visitPOSMaterialsConditionReasons == null) {
                        visitPOSMaterialsConditionReasons = new VisitPOSMaterialsConditionReasons(
                                posMaterialsReasonsBean.getId(),
                                posMaterialsReasonsBean.getName(),
                                posMaterialsReasonsBean.getAltName(),
                                posMaterialsReasonsBean.isImageRequired());
                    }

                    // A positive number is stored and the entry put in the map. Zero, below zero,
                    // or text GetNumber returns null for keeps the entry with a null quantity only
                    // if it has images; otherwise the entry is removed. For example, "5" stores 5,
                    // and "0" on a reason with no images drops its entry.
                    BigDecimal qty = BigDecimalHelper.GetNumber(s.toString().trim());
                    if (qty != null) {
                        if (qty.compareTo(BigDecimal.ZERO) > 0) {
                            visitPOSMaterialsConditionReasons.setQuantity(qty);
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.put(
                                    posMaterialsReasonsBean.getId(), visitPOSMaterialsConditionReasons);
                        } else if ((visitPOSMaterialsConditionReasons.getImageMap() != null &&
                                visitPOSMaterialsConditionReasons.getImageMap().size() > 0)) {
                            visitPOSMaterialsConditionReasons.setQuantity(null);
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.put(
                                    posMaterialsReasonsBean.getId(), visitPOSMaterialsConditionReasons);
                        } else {
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.remove(
                                    posMaterialsReasonsBean.getId());
                        }
                    } else {
                        if ((visitPOSMaterialsConditionReasons.getImageMap() != null &&
                                visitPOSMaterialsConditionReasons.getImageMap().size() > 0)) {
                            visitPOSMaterialsConditionReasons.setQuantity(null);
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.put(
                                    posMaterialsReasonsBean.getId(), visitPOSMaterialsConditionReasons);
                        } else {
                            POSMaterialsReasonsAdapter.this.visitReasonsMap.remove(
                                    posMaterialsReasonsBean.getId());
                        }
                    }
                }
            });

            // Passes the holder's current adapter position, which is NO_POSITION (-1) if the
            // holder is not bound, together with the tagged bean.
            holder.relativeImg.setOnClickListener(v -> {
                POSMaterialsReasonsBean reason = (POSMaterialsReasonsBean) holder.lblReason.getTag();
                if (reason != null) {
                    POSMaterialsReasonsAdapter.this.onClickListener.onItemImagesClick(
                            holder.getBindingAdapterPosition(), reason);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An absent list and an empty list both give 0 rows.
        int count = 0;
        if ((this.mDisplayedValues != null) && (this.mDisplayedValues.size() > 0)) {
            count = this.mDisplayedValues.size();
        }
        return count;
    }

    /**
     * Index of the first bean whose id equals the given one. A null id or no match gives 0, the
     * same as a match on the first row.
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
     * Only image taps are reported, since reason rows have no nested reason selection.
     */
    public interface OnClickListener {
        void onItemImagesClick(Integer position, POSMaterialsReasonsBean posMaterialsReasonsBean);
    }

    /**
     * Views are looked up and given the medium typeface once per holder, so binding only sets
     * content and visibility.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final TextView lblReason;
        private final EditText txtQty;
        private final RelativeLayout relativeImg;

        private final ImageView ImgUnselected;
        private final ImageView ImgSelected;

        DataObjectHolder(View itemView) {
            super(itemView);

            this.lblReason = itemView.findViewById(R.id.lblReason);
            this.lblReason.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsReasonsAdapter.this.activity));

            this.txtQty = itemView.findViewById(R.id.txtQty);
            this.txtQty.setTypeface(AppHelper.getTypefaceMedium(POSMaterialsReasonsAdapter.this.activity));

            this.relativeImg = itemView.findViewById(R.id.relativeImg);
            this.ImgUnselected = itemView.findViewById(R.id.ImgUnselected);
            this.ImgSelected = itemView.findViewById(R.id.ImgSelected);
        }
    }
}
