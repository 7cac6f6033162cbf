/*
 * Shows a list of stock movements as rows with a product name, an editable quantity and a delete
 * button, where each name comes from the promotion item map entry for the movement's item id.
 * Every quantity edit is parsed and passed to the registered listener with the item id, promotion
 * and family group type id, read from the row's current tag. A delete first asks for confirmation
 * in a dialog, then removes the row from the adapter's own list and passes the promotion item's id
 * to the listener. Both callbacks call the listener directly, so it has to be set before the user
 * can type or delete.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkusPromoterAdapter extends RecyclerView.Adapter<SkusPromoterAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Own copy of the caller's list, so removing a row here leaves the caller's list as it was.
     */
    private final List<StockMovement> mDisplayedValues;
    /**
     * Keyed by stock movement item id; a movement whose id has no entry is left unbound.
     */
    private Map<Long, PromotionItemBean> promotionItemMap;
    private OnClickListener onClickListener;

    public SkusPromoterAdapter(Activity activity, boolean isDefaultLanguage, List<StockMovement> listSkus, Map<Long
            , PromotionItemBean> promotionItemMap) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.promotionItemMap = promotionItemMap;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(listSkus);
    }

    @NonNull
    @Override
    public SkusPromoterAdapter.DataObjectHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.visitor_product_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        final StockMovement stockMovement = mDisplayedValues.get(position);
        // The tag is set before the early returns, so the text watcher always reads the movement
        // of the current binding, even on a recycled holder.
        holder.child_list_item_text.setTag(stockMovement);
        // Each early return leaves the row with the text, quantity and watcher from its previous
        // binding, because nothing is cleared before this point.
        if (stockMovement == null) {
            return;
        }
        if (promotionItemMap == null) {
            return;
        }
        if (stockMovement.getItemId() == null) {
            return;
        }
        final PromotionItemBean promotionItemBean = promotionItemMap.get(stockMovement.getItemId());
        if (promotionItemBean == null) {
            return;
        }
        holder.child_list_item_text.setText(promotionItemBean.getDisplayName(isDefaultLanguage));
        // The old watcher is detached before the text is replaced; otherwise setting this row's
        // quantity would fire the previous row's watcher and report a change for the wrong item.
        if (holder.textWatcher != null) {
            holder.child_list_item_edit_text.removeTextChangedListener(holder.textWatcher);
        }
        // Cleared first so that a recycled view does not keep another row's quantity when this
        // movement has none.
        holder.child_list_item_edit_text.setText("");
        if (stockMovement.getQuantity() != null) {
            String qty = "" + stockMovement.getQuantity();
            holder.child_list_item_edit_text.setText(qty);
        }

        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                Long quantity = null;
                // Empty text reports a null quantity.
                if (!s.toString().equals("")) {
                    // A lone "0" is wiped; that setText runs this watcher again with empty text,
                    // so null is reported twice. "05" has length 2 and is parsed to 5.
                    if (s.toString().length() == 1 && s.toString().equals("0")) {
                        holder.child_list_item_edit_text.setText("");
                    } else {
                        quantity = Long.parseLong(s.toString());
                    }
                }
                // Reads the tag instead of the captured movement, so the callback follows whatever
                // this holder is bound to now.
                final StockMovement tag = (StockMovement) holder.child_list_item_text.getTag();
                if (tag != null) {
                    onClickListener.onClick(tag.getItemId(), tag.getPromotion(), tag.getFamilyGroupTypeId(), quantity);
                }
            }
        };
        holder.child_list_item_edit_text.addTextChangedListener(holder.textWatcher);

        // The delete button carries the promotion item, not the movement, because the dialog text
        // and the id passed to the listener come from it.
        holder.deleteButton.setTag(promotionItemBean);
        holder.deleteButton.setOnClickListener(v -> {
            final PromotionItemBean tag = (PromotionItemBean) holder.deleteButton.getTag();
            confirmationDeleteItem(holder, tag);
        });
    }

    @Override
    public long getItemId(final int position) {
        // Ids are plain positions, so they change when rows move or are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return (mDisplayedValues != null && mDisplayedValues.size() != 0) ? mDisplayedValues.size() : 0;
    }

    public void setOnItemClickListener(final OnClickListener itemClickListener) {
        this.onClickListener = itemClickListener;
    }

    /**
     * Receives quantity edits (null when the field is empty) and confirmed deletions.
     */
    public interface OnClickListener {
        void onClick(final Long itemId, final Integer promotion, final Long familyGroupTypeId, final Long quantity);

        void onDeleteButtonClick(final Long id);
    }

    private void confirmationDeleteItem(final RecyclerView.ViewHolder holder, final PromotionItemBean tag) {
        // The prompt is the confirm-delete string, the display name and " ?". Only the
        // right-centre callback, which just closes the dialog, and the right callback, which
        // deletes, do anything.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + tag.getDisplayName(isDefaultLanguage) + " ?", null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(final Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(final Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(final Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(final Dialog dialog) {
                dialog.dismiss();
                // The position is read from the holder when the user confirms, not when the row
                // was bound, so earlier removals that shifted rows are taken into account.
                mDisplayedValues.remove(holder.getBindingAdapterPosition());
                notifyItemRemoved(holder.getBindingAdapterPosition());
                onClickListener.onDeleteButtonClick((tag.getId()));
            }

            @Override
            public void onCenterButtonClicked(final Dialog dialog) {

            }
        }, false);
    }

    /**
     * Keeps the current text watcher so that the next bind can remove it before reusing the field.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView child_list_item_text;
        EditText child_list_item_edit_text;
        private final ImageButton deleteButton;
        TextWatcher textWatcher;

        DataObjectHolder(final View itemView) {
            super(itemView);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            child_list_item_edit_text = itemView.findViewById(R.id.child_list_item_edit_text);
            child_list_item_edit_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }
}
