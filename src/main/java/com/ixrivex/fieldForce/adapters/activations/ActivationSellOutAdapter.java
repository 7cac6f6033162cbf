/*
 * Shows sell-out activation rows in a RecyclerView; each row holds a quantity, a comment and a
 * nested set of offer rows. The adapter keeps its own list of rows, but the beans in it are the
 * caller's objects, and the text watchers and spinner callbacks write changes back into the bean
 * found on a view's tag. onBindViewHolder fills a row and rebuilds its offer rows through
 * addChild. There, an offer that is not an item offer gets a spinner over allOffersList that
 * refuses an item the parent row already uses. Row and offer-row deletes go through a confirmation
 * dialog, and row deletes and add-offer clicks are reported through OnClickListener.
 */
package com.ixrivex.fieldForce.adapters.activations;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.OffersSpinnerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutOfferItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivationSellOutAdapter extends RecyclerView.Adapter<ActivationSellOutAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Ids offered in each offer spinner; a spinner position is used directly as an index into this
     * list, so the spinner adapter must list the same ids in the same order.
     */
    private final List<Integer> allOffersList;
    private final boolean isDefaultLanguage;
    /**
     * The adapter's own row list, in display order; positions given to RecyclerView index into it.
     */
    private final List<ActivationSellOutItemBean> mOriginalValues;
    /**
     * Must be set through setOnItemClickListener before any add-offer click or confirmed row
     * delete, since both call it directly.
     */
    private OnClickListener onClickListener;

    /**
     * addAll copies references only, so later adds and removes here leave the caller's list alone,
     * while edits to a bean are seen by the caller too; allOffersList is kept as given, not
     * copied.
     */
    public ActivationSellOutAdapter(Activity activity, boolean isDefaultLanguage, List<ActivationSellOutItemBean> list, List<Integer> allOffersList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<ActivationSellOutItemBean>();
        this.mOriginalValues.addAll(list);
        this.allOffersList = allOffersList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activation_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // A null entry skips the whole body, so a recycled holder keeps showing the previous row's
        // content and listeners.
        final ActivationSellOutItemBean report = mOriginalValues.get(position);

        if (report != null) {
            // The tag is set first because every listener below reads the bean from the tag
            // instead of capturing report, so a recycled holder acts on the bean it is currently
            // bound to.
            holder.view.setTag(report);

            holder.lblAddOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivationSellOutItemBean item = (ActivationSellOutItemBean) holder.view.getTag();
                    // Passes the root view, the current adapter position and the tagged bean; this
                    // adapter adds no offer itself.
                    onClickListener.onItemClick(holder.view, holder.getAdapterPosition(), item);
                }
            });

            holder.lblStore.setText(report.getDisplayName(isDefaultLanguage));

            if (report.getQuantity() != null) {
                holder.txtProductQty.setText(String.valueOf(report.getQuantity()));
            } else {
                holder.txtProductQty.setText("");
            }

            if (report.getComment() != null) {
                holder.txtDesc.setText(report.getComment());
            } else {
                holder.txtDesc.setText("");
            }

            // Recycled holders still carry the offer rows of the bean they showed before, so they
            // are cleared before the current bean's offers are added.
            holder.childLinear.removeAllViews();

            if (report.getOfferItemHashMap() != null && report.getOfferItemHashMap().size() > 0) {
                holder.childLinear.setVisibility(View.VISIBLE);
                addChild(holder, report.getOfferItemHashMap());
            } else {
                holder.childLinear.setVisibility(View.GONE);
            }

            holder.txtPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus step with a ceiling of 9999999: 5 becomes 6, 9999999 stays as it is,
                    // 12000000 is clamped to 9999999, and text that GetNumber cannot turn into a
                    // number becomes 1. Setting the text fires the quantity watcher, which stores
                    // the new value in the bean.
                    BigDecimal max = new BigDecimal("9999999");
                    BigDecimal quantity = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                    if (quantity != null) {
                        if (quantity.compareTo(max) < 0) {
                            BigDecimal value = quantity.add(new BigDecimal(1));
                            holder.txtProductQty.setText(String.valueOf(value));
                        } else if (quantity.compareTo(max) > 0) {
                            holder.txtProductQty.setText(String.valueOf(max));
                        }
                    } else {
                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                    }
                }
            });

            holder.txtMin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus step: a value from above 0 up to 9999999 drops by one unless it is
                    // exactly 1, so 3 becomes 2 and 1 stays 1. Zero and negative values are left
                    // unchanged, values over the ceiling are clamped to it, and unparsable text
                    // becomes 1.
                    BigDecimal max = new BigDecimal("9999999");
                    BigDecimal quantity = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                    if (quantity != null) {
                        if (quantity.compareTo(BigDecimal.ZERO) > 0 && (quantity.compareTo(max) < 0 || quantity.equals(max))) {
                            BigDecimal value = quantity;
                            if (value.compareTo(BigDecimal.ONE) != 0) {
                                value = value.add(new BigDecimal(-1));
                                holder.txtProductQty.setText(String.valueOf(value));
                                if (value.compareTo(BigDecimal.ZERO) == 0) {
                                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                }
                            }
                        } else if (quantity.compareTo(max) > 0) {
                            holder.txtProductQty.setText(String.valueOf(max));
                        }
                    } else {
                        holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                    }
                }
            });

            holder.txtProductQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Stores whatever GetNumber returns for the trimmed text, so the bean's
                    // quantity follows typing as well as the plus and minus buttons.
                    ActivationSellOutItemBean tempItem = (ActivationSellOutItemBean) holder.view.getTag();
                    tempItem.setQuantity(BigDecimalHelper.GetNumber(editable.toString().trim()));
                }
            });

            holder.txtDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ActivationSellOutItemBean tempItem = (ActivationSellOutItemBean) holder.view.getTag();
                    // The comment is stored untrimmed, unlike the quantity.
                    tempItem.setComment(editable.toString());
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivationSellOutItemBean item = (ActivationSellOutItemBean) holder.view.getTag();
                        if (item != null) {
                            // The row is only removed after the user confirms in the dialog.
                            confirmationDeleteItem(holder, item);
                        }
                    } catch (Exception exception) {
                        // Any exception while reading the tag or opening the dialog is logged and
                        // the click is dropped.
                        Log.d("Exception", "Exception");
                    }
                }
            });
        }
    }

    /**
     * Builds one child view per non-null offer, in the map's iteration order; the beans come from
     * getOfferItemHashMap, a LinkedHashMap, so rows appear in insertion order.
     */
    private void addChild(DataObjectHolder holder, HashMap<Long, ActivationSellOutOfferItemBean> offerItemHashMap) {
        if (offerItemHashMap != null && offerItemHashMap.size() > 0) {
            for (Map.Entry<Long, ActivationSellOutOfferItemBean> entry : offerItemHashMap.entrySet()) {
                ActivationSellOutOfferItemBean offer = entry.getValue();
                if (offer != null) {
                    // Inflated with no parent, so the layout_ attributes on the child layout's
                    // root are not applied when it is added to childLinear.
                    View childView = LayoutInflater.from(activity).inflate(R.layout.activation_child_item, null);
                    final RelativeLayout linearItem = childView.findViewById(R.id.linearItem);
                    // The offer bean lives on linearItem's tag; the spinner, quantity watcher and
                    // delete button read it from there.
                    linearItem.setTag(offer);

                    final TextView lblItemName = childView.findViewById(R.id.lblItemName);
                    lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

                    final Spinner offerSpinner = childView.findViewById(R.id.offer_spinner);
                    // Item offers show a fixed name label; other offers show a spinner from which
                    // the user chooses the item.
                    if (offer.isIfItemOffer()) {
                        lblItemName.setVisibility(View.VISIBLE);
                        offerSpinner.setVisibility(View.GONE);
                        lblItemName.setText(offer.getDisplayName(isDefaultLanguage));
                    } else {
                        lblItemName.setVisibility(View.GONE);
                        offerSpinner.setVisibility(View.VISIBLE);

                        // Each offer row gets its own adapter instance over the shared
                        // allOffersList.
                        final OffersSpinnerAdapter offersSpinnerAdapter = new OffersSpinnerAdapter(activity, isDefaultLanguage, allOffersList);
                        offerSpinner.setAdapter(offersSpinnerAdapter);
                        // Set when offerAlreadySelected resets the spinner, whose next callback is
                        // only the reset and not a user pick.
                        final boolean[] ignoreNextSelection = {false};
                        if (offer.getItemId() != null) {
                            try {
                                // The Long item id is cast to int and boxed to match
                                // allOffersList's Integer elements, keeping only its low 32 bits;
                                // any exception leaves the spinner at its default position.
                                offerSpinner.setSelection(offersSpinnerAdapter.getPosition(Integer.valueOf((int) offer.getItemId().longValue())));
                            } catch (Exception ignored) {
                                Log.d("", "");
                            }
                        }
                        offerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Swallows the one callback caused by offerAlreadySelected and
                                // clears the flag so the next pick is handled normally.
                                if (ignoreNextSelection[0]) {
                                    ignoreNextSelection[0] = false;
                                    return;
                                }
                                ActivationSellOutOfferItemBean childTag = (ActivationSellOutOfferItemBean) linearItem.getTag();
                                if (childTag != null) {
                                    // The position indexes allOffersList directly, for example
                                    // position 2 picks the third id in that list.
                                    Integer selectedOffer = allOffersList.get(position);
                                    if (selectedOffer != null) {
                                        Long newOfferId = Long.valueOf((long) selectedOffer);
                                        String newName = "";
                                        try {
                                            // The display name comes from the product map keyed by
                                            // the id; if the product is missing or the lookup
                                            // throws, the name stays empty but the id is still
                                            // used.
                                            if (DataModel.getInstance().getProducts(activity) != null && DataModel.getInstance().getProducts(activity).get(newOfferId) != null) {
                                                ProductObj productObj = DataModel.getInstance().getProducts(activity).get(newOfferId);
                                                if (productObj != null) {
                                                    newName = productObj.getDisplayName(isDefaultLanguage);
                                                }
                                            }
                                        } catch (Exception ignore) {
                                        }

                                        ActivationSellOutItemBean parentTag = (ActivationSellOutItemBean) holder.view.getTag();
                                        if (parentTag != null) {
                                            // With no offers on the parent row there is nothing to
                                            // clash with, so the pick is accepted as is.
                                            if (parentTag.getOfferItemHashMap() == null || parentTag.getOfferItemHashMap().size() <= 0) {
                                                childTag.setItemId(newOfferId);
                                                childTag.setItem_name(newName);
                                            } else {
                                                // If the picked id is itself a key of the parent's
                                                // offer map, the pick is refused in the else branch
                                                // below.
                                                if (parentTag.getOfferItemHashMap().get(newOfferId) == null) {
                                                    // Another offer row already picked this item
                                                    boolean foundDuplicate = false;
                                                    // Counts a clash only for an entry other than this
                                                    // row's own offer key whose chosen item id is set,
                                                    // differs from that entry's key, and equals the
                                                    // picked id.
                                                    for (Map.Entry<Long, ActivationSellOutOfferItemBean> entryObj : parentTag.getOfferItemHashMap().entrySet()) {
                                                        if (childTag.getOfferId() != null && !childTag.getOfferId().equals(entryObj.getKey())
                                                                && entryObj.getValue().getItemId() != null && !entryObj.getKey().equals(entryObj.getValue().getItemId())
                                                                && entryObj.getValue().getItemId().equals(newOfferId)) {
                                                            foundDuplicate = true;
                                                            break;
                                                        }
                                                    }

                                                    if (!foundDuplicate) {
                                                        childTag.setItemId(newOfferId);
                                                        childTag.setItem_name(newName);
                                                    } else {
                                                        // On a clash the row's item is cleared, the flag is
                                                        // set before the spinner reset so its callback is
                                                        // skipped, and the user gets a popup.
                                                        childTag.setItemId(null);
                                                        childTag.setItem_name("");
                                                        ignoreNextSelection[0] = true;
                                                        offerAlreadySelected(offerSpinner, offersSpinnerAdapter);
                                                    }
                                                } else {
                                                    childTag.setItemId(null);
                                                    childTag.setItem_name("");
                                                    ignoreNextSelection[0] = true;
                                                    offerAlreadySelected(offerSpinner, offersSpinnerAdapter);
                                                }
                                            }

                                            // offerItems is rebuilt from the map values after
                                            // every handled pick, so the list keeps the map's
                                            // order and its contents.
                                            parentTag.setOfferItems(new ArrayList<ActivationSellOutOfferItemBean>());
                                            parentTag.getOfferItems().addAll(parentTag.getOfferItemHashMap().values());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    // The offer row's stepper follows the same rules as the parent row's: ceiling
                    // 9999999, minus does not go below 1, and unparsable text becomes 1.
                    final TextView txtMin = childView.findViewById(R.id.txtMin);
                    txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));

                    final TextView txtProductQty = childView.findViewById(R.id.txtProductQty);
                    txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
                    if (offer.getQuantity() != null) {
                        txtProductQty.setText(String.valueOf(offer.getQuantity()));
                    } else {
                        txtProductQty.setText("");
                    }

                    final TextView txtPlus = childView.findViewById(R.id.txtPlus);
                    txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));

                    txtPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BigDecimal max = new BigDecimal("9999999");
                            BigDecimal quantity = BigDecimalHelper.GetNumber(txtProductQty.getText().toString().trim());
                            if (quantity != null) {
                                if (quantity.compareTo(max) < 0) {
                                    BigDecimal value = quantity.add(new BigDecimal(1));
                                    txtProductQty.setText(String.valueOf(value));
                                } else if (quantity.compareTo(max) > 0) {
                                    txtProductQty.setText(String.valueOf(max));
                                }
                            } else {
                                txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });

                    txtMin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BigDecimal max = new BigDecimal("9999999");
                            BigDecimal quantity = BigDecimalHelper.GetNumber(txtProductQty.getText().toString().trim());
                            if (quantity != null) {
                                if (quantity.compareTo(BigDecimal.ZERO) > 0 && (quantity.compareTo(max) < 0 || quantity.equals(max))) {
                                    BigDecimal value = quantity;
                                    if (value.compareTo(BigDecimal.ONE) != 0) {
                                        value = value.add(new BigDecimal(-1));
                                        txtProductQty.setText(String.valueOf(value));
                                        if (value.compareTo(BigDecimal.ZERO) == 0) {
                                            txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                        }
                                    }
                                } else if (quantity.compareTo(max) > 0) {
                                    txtProductQty.setText(String.valueOf(max));
                                }
                            } else {
                                txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                            }
                        }
                    });

                    // Writes the parsed quantity to the offer bean on linearItem's tag; a plus or
                    // minus click reaches the bean only through this watcher.
                    txtProductQty.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            ActivationSellOutOfferItemBean tempChildItem = (ActivationSellOutOfferItemBean) linearItem.getTag();
                            tempChildItem.setQuantity(BigDecimalHelper.GetNumber(editable.toString().trim()));
                        }
                    });

                    final TextView imageXButton = childView.findViewById(R.id.image_x_button);
                    imageXButton.setTypeface(AppHelper.getTypefaceMedium(activity));

                    imageXButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ActivationSellOutItemBean parentItem = (ActivationSellOutItemBean) holder.view.getTag();
                                ActivationSellOutOfferItemBean childItem = (ActivationSellOutOfferItemBean) linearItem.getTag();
                                if (parentItem != null && childItem != null) {
                                    // The offer is only removed after the user confirms in the
                                    // dialog.
                                    confirmationDeleteChildItem(parentItem, childItem, linearItem);
                                }
                            } catch (Exception exception) {
                                Log.d("Exception", "Exception");
                            }
                        }
                    });

                    // Each child view is appended, so an offer's position in childLinear matches
                    // its place in the map's iteration.
                    holder.childLinear.addView(childView);
                }
            }
        }
    }

    /**
     * Setting the adapter again and selecting INVALID_POSITION resets the spinner to no choice,
     * then a popup tells the user the item is already chosen.
     */
    private void offerAlreadySelected(Spinner offerSpinner, OffersSpinnerAdapter offersSpinnerAdapter) {
        offerSpinner.setAdapter(offersSpinnerAdapter);
        offerSpinner.setSelection(AdapterView.INVALID_POSITION);
        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.itemAlreadySelected));
    }

    private void confirmationDeleteItem(final DataObjectHolder holder, final ActivationSellOutItemBean report) {
        // The message is the confDelete string, a space, the row's display name, and " ?".
        String message = activity.getResources().getString(R.string.confDelete) + " " + report.getDisplayName(isDefaultLanguage) + " ?";
        // onRightButtonClicked performs the delete and onRightCenterButtonClicked only dismisses;
        // the other three callbacks do nothing.
        CustomDialog.dialog(activity, message, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // The row leaves this adapter's list first and is then reported, so the listener
                // gets a bean that is no longer shown.
                mOriginalValues.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
                onClickListener.onDeleteButtonClick(report);
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        }, false);
    }

    private void confirmationDeleteChildItem(final ActivationSellOutItemBean parentItem, final ActivationSellOutOfferItemBean childItem, final RelativeLayout linearItem) {
        // Built like the row message, using the offer's display name.
        String message = activity.getResources().getString(R.string.confDelete) + " " + childItem.getDisplayName(isDefaultLanguage) + " ?";
        CustomDialog.dialog(activity, message, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // Nothing changes when the parent has no offer map.
                if (parentItem.getOfferItemHashMap() != null) {
                    // Only the row's contents are cleared; the empty child view stays in
                    // childLinear until the parent row is bound again and rebuilt from the map
                    // without this offer.
                    linearItem.removeAllViews();
                    LinkedHashMap<Long, ActivationSellOutOfferItemBean> offerItemHashMap = parentItem.getOfferItemHashMap();
                    // The map entry is removed by offer id when one is set, otherwise by item id;
                    // with neither set, the map is left unchanged.
                    if (childItem.getOfferId() != null) {
                        offerItemHashMap.remove(childItem.getOfferId());
                    } else if (childItem.getItemId() != null) {
                        offerItemHashMap.remove(childItem.getItemId());
                    }
                    parentItem.setOfferItemHashMap(offerItemHashMap);
                    // offerItems is rebuilt from the remaining map values, as after a spinner
                    // pick.
                    parentItem.setOfferItems(new ArrayList<ActivationSellOutOfferItemBean>());
                    parentItem.getOfferItems().addAll(offerItemHashMap.values());
                }
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        }, false);
    }

    @Override
    public int getItemCount() {
        return mOriginalValues.size();
    }

    /**
     * Replaces the bean at pos and rebinds that row; pos must be from 0 to size minus 1, or
     * List.set throws.
     */
    public void updateItemByPos(int pos, ActivationSellOutItemBean item) {
        mOriginalValues.set(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * New rows go to the top, which moves the adapter position of every existing row down by one.
     */
    public void addItem(ActivationSellOutItemBean tempItem) {
        mOriginalValues.add(0, tempItem);
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for the host screen: onItemClick for the add-offer button, and onDeleteButtonClick
     * after a confirmed row delete.
     */
    public interface OnClickListener {
        void onItemClick(View view, Integer position, ActivationSellOutItemBean item);

        void onDeleteButtonClick(ActivationSellOutItemBean item);
    }

    /**
     * Inner class so the constructor can reach activity for the typeface; it looks up each row
     * view once and sets the medium typeface on the text views.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final LinearLayout childLinear;
        private final TextView lblStore;
        private final TextView txtMin;
        private final EditText txtProductQty;
        private final TextView txtPlus;
        private final Button lblAddOffer;
        private final EditText txtDesc;
        private final ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.lblStore = itemView.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.txtMin = itemView.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.txtProductQty = itemView.findViewById(R.id.txtProductQty);
            this.txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.txtPlus = itemView.findViewById(R.id.txtPlus);
            this.txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.lblAddOffer = itemView.findViewById(R.id.lblAddOffer);
            this.lblAddOffer.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The row's delete button shares the image_x_button id with the offer row's delete
            // control, but each is looked up in its own layout.
            this.deleteButton = itemView.findViewById(R.id.image_x_button);

            this.txtDesc = itemView.findViewById(R.id.txtDesc);
            this.txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

            // Container for the offer rows that addChild rebuilds on every bind.
            this.childLinear = itemView.findViewById(R.id.childLinear);
        }
    }
}
