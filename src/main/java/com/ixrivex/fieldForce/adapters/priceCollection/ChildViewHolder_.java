/*
 * Builds one price-collection row for a child item shown under a particular parent item, inflates
 * it and appends it to the given LinearLayout. Two maps passed in by the caller hold the row's
 * state. checkedIds_Map lists, per child id, the parent ids whose rows have marked that child.
 * pcMap holds one working bean per child id, which every marked row of that child reads and edits.
 * The tick and cross buttons mark the child available (YES) or not (NO) for this parent by putting
 * a clone of the tagged original into pcMap. Edits to price, promo price and description are
 * written into that shared bean and broadcast through the ISubject, and update() rebinds the same
 * child's rows under other parents.
 */
package com.ixrivex.fieldForce.adapters.priceCollection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.DecimalDigitsInputFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the views of one child row. The original bean is set once as lblItemName's tag, and every
 * listener reads the child id and this row's parent id from that tag rather than from the clone in
 * pcMap.
 */
class ChildViewHolder_ implements IObserver {

    private final Activity activity;

    RelativeLayout relativeUnChecked, relativeChecked;
    ImageView btnUnChecked, btnChecked;
    TextView lblItemName;
    EditText txtPrice, txtPromoPrice, txtDescription;

    /**
     * Shared with the caller and other holders: child id to the parent ids under which that child
     * is currently marked YES or NO. A child with no marks has no key, because both click handlers
     * remove a list once it becomes empty.
     */
    private final Map<Long, List<Long>> checkedIds_Map;

    /**
     * Wires every listener before the view is attached, so the initial binding below runs while
     * the fields have no focus and no watcher writes it back into pcMap.
     */
    ChildViewHolder_(Activity activity, boolean isDefaultLanguage, ISubject pcSubject, CurrenciesObj currencyObj, boolean hasPermission, Map<Long, List<Long>> checkedIds_Map, Map<Long, PriceCollectionItemBean> pcMap, LinearLayout lnrItems, PriceCollectionItemBean pricCollectionChild) {

        this.activity = activity;
        this.checkedIds_Map = checkedIds_Map;
        // Registered under the child id. update() still checks the id itself, and skips a
        // notification stamped with this row's own parent id.
        pcSubject.registerObserver(this, pricCollectionChild.getId());

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent and attached by hand through lnrItems.addView at the end of
        // the constructor.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.price_collection_child_expand_list_item, null);

        relativeChecked = view.findViewById(R.id.relativeChecked);
        btnChecked = view.findViewById(R.id.btnChecked);

        relativeUnChecked = view.findViewById(R.id.relativeUnChecked);
        btnUnChecked = view.findViewById(R.id.btnUnChecked);

        lblItemName = view.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblCurrency = view.findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblCurrency.setText(currencyObj.getCurrencyDisplaySymbol(isDefaultLanguage));

        TextView lblPrice = view.findViewById(R.id.lblPrice);
        lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblPromoPrice = view.findViewById(R.id.lblPromoPrice);
        lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        ImageView imgFlag = view.findViewById(R.id.imgFlag);


        txtPrice = view.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtPromoPrice = view.findViewById(R.id.txtPromoPrice);
        txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));


        // The decimal keyboard is offered only when the currency has fractional digits. With zero
        // decimal points the price fields accept whole numbers only.
        if (currencyObj.getDecimalPoints() > 0) {
            txtPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            txtPromoPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        } else {
            txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPromoPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Both price fields get the same two filters: the project's DecimalDigitsInputFilter,
        // given 20 and the currency's decimal-point count, and a 20-character length cap.
        txtPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, currencyObj.getDecimalPoints()), new InputFilter.LengthFilter(20)});
        txtPromoPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, currencyObj.getDecimalPoints()), new InputFilter.LengthFilter(20)});


        txtDescription = view.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));


        // save the pricCollectionChild in the holder
        lblItemName.setTag(pricCollectionChild);

        lblItemName.setText(pricCollectionChild.getDisplayName(isDefaultLanguage));

        // State is restored only when this parent is among the child's marks and a working bean
        // exists. Otherwise the row shows the untouched original with both buttons neutral and
        // inputs disabled.
        List<Long> checkedIds = checkedIds_Map.get(pricCollectionChild.getId());

        PriceCollectionItemBean priceCollectionItemPerv = pcMap.get(pricCollectionChild.getId());

        if ((checkedIds != null && checkedIds.contains(pricCollectionChild.getParentItemId())) && priceCollectionItemPerv != null) {

            bindChild(priceCollectionItemPerv);

            // A NO bean shows the filled cross. Any other availability shows the filled tick with
            // editable inputs, including a YES bean that was ticked under another parent.
            if (priceCollectionItemPerv.getAvailability().equals(Availability.availabilityNO.getId())) {
                unCheckedChild(true);
            } else {
                checkedChild(true);
            }

        } else {

            bindChild(pricCollectionChild);

            defaultChild();

        }


        // region check the child item

        relativeChecked.setOnClickListener(view1 -> {
            try {


                // The tag is always the original bean, never the pcMap clone, so the id and parent
                // id read here belong to this row.
                PriceCollectionItemBean pricCollectionChild1 = (PriceCollectionItemBean) lblItemName.getTag();

                // A missing list becomes a fresh one, which is stored back only in the marking
                // branch.
                List<Long> checkedIds1 = checkedIds_Map.get(pricCollectionChild1.getId());
                if (checkedIds1 == null) {
                    checkedIds1 = new ArrayList<>();
                }

                // This is treated as un-ticking when this parent has marked the child and the
                // shared bean is absent or not NO. A mark recorded against a NO bean, or against a
                // bean with null availability, falls to the else branch and switches the child to
                // YES.
                if (checkedIds1.contains(pricCollectionChild1.getParentItemId()) && (pcMap.get(pricCollectionChild1.getId()) == null || pcMap.get(pricCollectionChild1.getId()).getAvailability() != null) && (pcMap.get(pricCollectionChild1.getId()) == null || !pcMap.get(pricCollectionChild1.getId()).getAvailability().equals(Availability.availabilityNO.getId()))) {
                    // remove it because it already checked

                    checkedIds1.remove(pricCollectionChild1.getParentItemId());

                    // While other parents still mark the child, the shared bean stays in pcMap for
                    // them, and only the last mark removes both entries. Example: marks [3, 5],
                    // un-ticking under 3 leaves [5] and keeps the bean.
                    if (checkedIds1.size() > 0) {
                        checkedIds_Map.put(pricCollectionChild1.getId(), checkedIds1);
                    } else {
                        checkedIds_Map.remove(pricCollectionChild1.getId());
                        pcMap.remove(pricCollectionChild1.getId());
                    }
                    //  finish checked child parent item
                    bindChild(pricCollectionChild1);

                    // The original's values were rebound just above; now the tick is outlined
                    // again and the inputs are locked.
                    checkedChild(false);

                } else {
                    // checked child parent item
                    if (!checkedIds1.contains(pricCollectionChild1.getParentItemId())) {
                        // Guarded so that a parent id appears at most once per child. A single
                        // remove() in the un-mark branch is then enough to clear it.
                        checkedIds1.add(pricCollectionChild1.getParentItemId());
                    }
                    checkedIds_Map.put(pricCollectionChild1.getId(), checkedIds1);


                    // Work on a clone, so the tagged original stays untouched and can restore the
                    // row when the mark is removed. A bean another parent row already marked YES
                    // is shared as it is.
                    PriceCollectionItemBean priceCollectionItemPerv1 = pcMap.get(pricCollectionChild1.getId());
                    if (priceCollectionItemPerv1 == null || priceCollectionItemPerv1.getAvailability() == null || !priceCollectionItemPerv1.getAvailability().equals(Availability.availabilityYES.getId())) {
                        priceCollectionItemPerv1 = (PriceCollectionItemBean) pricCollectionChild1.clone();

                        priceCollectionItemPerv1.setCurrencyId(currencyObj.getId());
                        priceCollectionItemPerv1.setCurrencyRate(currencyObj.getCurrentRate());
                        priceCollectionItemPerv1.setChildPricesCollectionList(new ArrayList<>());
                        priceCollectionItemPerv1.setAvailability(Availability.availabilityYES.getId());

                        // This replaces an earlier bean for this child only when it is missing or
                        // another parent row had marked it NO.
                        pcMap.put(pricCollectionChild1.getId(), priceCollectionItemPerv1);
                    }

                    // Binds whatever bean pcMap now holds for the child, so ticking under a second
                    // parent shows prices already entered under the first.
                    bindChild(priceCollectionItemPerv1);
                    checkedChild(true);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });


        // Mirror of the tick handler for the NO mark. It un-crosses when this parent has marked a
        // bean that is not YES; otherwise it records the mark and stores a NO bean.
        relativeUnChecked.setOnClickListener(view12 -> {
            try {
                // clear price, promo price

                PriceCollectionItemBean priceCollectionItem = (PriceCollectionItemBean) lblItemName.getTag();

                List<Long> checkedIds12 = checkedIds_Map.get(priceCollectionItem.getId());
                if (checkedIds12 == null) {
                    checkedIds12 = new ArrayList<>();
                }

                // A YES bean for the child, even one ticked under another parent, sends a cross
                // press to the else branch instead of un-crossing.
                if (checkedIds12.contains(priceCollectionItem.getParentItemId())
                        && (pcMap.get(priceCollectionItem.getId()) == null || pcMap.get(priceCollectionItem.getId()).getAvailability() != null)
                        && (pcMap.get(priceCollectionItem.getId()) == null || !pcMap.get(priceCollectionItem.getId()).getAvailability().equals(Availability.availabilityYES.getId()))) {
                    // remove it because it already checked

                    checkedIds12.remove(priceCollectionItem.getParentItemId());
                    // Same rule as the tick handler: the shared bean is dropped only when no
                    // parent marks the child any more.
                    if (checkedIds12.size() > 0) {
                        checkedIds_Map.put(priceCollectionItem.getId(), checkedIds12);
                    } else {
                        checkedIds_Map.remove(priceCollectionItem.getId());
                        pcMap.remove(priceCollectionItem.getId());
                    }
                    //  finish checked child parent item

                    bindChild(priceCollectionItem);

                    unCheckedChild(false);

                } else {
                    // checked child parent item
                    if (!checkedIds12.contains(priceCollectionItem.getParentItemId())) {
                        checkedIds12.add(priceCollectionItem.getParentItemId());
                    }
                    checkedIds_Map.put(priceCollectionItem.getId(), checkedIds12);


                    // Unlike the tick path, a fresh clone is always made and put. A YES bean
                    // shared by other parent rows is therefore replaced by this NO bean for the
                    // whole child id.
                    PriceCollectionItemBean priceCollectionItemObj = (PriceCollectionItemBean) priceCollectionItem.clone();

                    priceCollectionItemObj.setCurrencyId(currencyObj.getId());
                    priceCollectionItemObj.setCurrencyRate(currencyObj.getCurrentRate());
                    priceCollectionItemObj.setChildPricesCollectionList(new ArrayList<>());
                    priceCollectionItemObj.setAvailability(Availability.availabilityNO.getId());
                    // Both prices are cleared on the NO bean, so bindChild shows both price fields
                    // empty.
                    priceCollectionItemObj.setShelfPrice(null);
                    priceCollectionItemObj.setPromoPrice(null);
                    priceCollectionItemObj.setParentItemId(priceCollectionItem.getParentItemId());

                    pcMap.put(priceCollectionItem.getId(), priceCollectionItemObj);

                    bindChild(priceCollectionItemObj);
                    unCheckedChild(true);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // endregion

        txtPrice.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                // The text is reformatted only when the shared bean has a shelf price. With no
                // bean or a null price, the typed text is left as it is.
                PriceCollectionItemBean priceCollectionItem1 = (PriceCollectionItemBean) lblItemName.getTag();
                if (priceCollectionItem1 != null) {
                    // get it from map of childPriceCollection
                    PriceCollectionItemBean childPriceCollectionItem = pcMap.get(priceCollectionItem1.getId());


                    if (childPriceCollectionItem != null && childPriceCollectionItem.getShelfPrice() != null) {

                        // formatted when not focused, plain digits while editing
                        String price;
                        // Example: a stored 12.50 shows as plain 12.5 while editing, and through
                        // CurrencyHelper.setDecimalFormat with 5 once focus leaves.
                        if (!hasFocus) {
                            price = CurrencyHelper.setDecimalFormat(childPriceCollectionItem.getShelfPrice(), 5);
                        } else {
                            price = "" + childPriceCollectionItem.getShelfPrice().stripTrailingZeros().toPlainString();
                        }

                        // On focus gain this fires the watcher with the field focused, so the
                        // plain text is parsed back. BigDecimal.equals compares scale, so 12.5
                        // differs from a stored 12.50 and is stored and broadcast.
                        txtPrice.setText(price);
                        // Moves the cursor to the end so editing continues after the last digit.
                        txtPrice.setSelection(txtPrice.getText().length());

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Turns each focused keystroke into a BigDecimal, stores it in the shared bean when it
        // changed, and broadcasts it to the child's other rows.
        txtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Only focused edits count as input. Text set by code while the field is
                    // unfocused, as by bindChild or the focus-lost formatting, is not written
                    // back.
                    if (txtPrice.isFocused()) {

                        BigDecimal finalValue = null;
                        if (!s.toString().equals("")) {
                            // Commas from formatted text are stripped before parsing, e.g.
                            // "1,234.5" becomes 1234.5. An empty or blank field gives null, which
                            // clears the price.
                            CharSequence value = s.toString().replaceAll(",", "").trim();

                            if (!value.toString().equals("")) {
                                finalValue = new BigDecimal(value.toString());
                            }
                        }

                        PriceCollectionItemBean priceCollectionItem1 = (PriceCollectionItemBean) lblItemName.getTag();
                        if (priceCollectionItem1 != null) {

                            // get it from map of childPriceCollection
                            PriceCollectionItemBean childPriceCollectionItem = pcMap.get(priceCollectionItem1.getId());

                            // check [checked child item]
                            List<Long> checkedIds1 = checkedIds_Map.get(priceCollectionItem1.getId());

                            // Edits reach the shared bean only while this parent has marked the
                            // child.
                            if (checkedIds1 != null && checkedIds1.contains(priceCollectionItem1.getParentItemId())) {

                                // Writes only on a real change: null against null counts as equal,
                                // and any other pair is compared with BigDecimal.equals.
                                if (childPriceCollectionItem != null && (childPriceCollectionItem.getShelfPrice() != null || finalValue != null) && (childPriceCollectionItem.getShelfPrice() == null || finalValue == null || !finalValue.equals(childPriceCollectionItem.getShelfPrice()))) {
                                    childPriceCollectionItem.setShelfPrice(finalValue);
                                    // Stamping this row's parent id lets update() on this row skip
                                    // the broadcast, while the child's rows under other parents
                                    // rebind.
                                    childPriceCollectionItem.setParentItemId(priceCollectionItem1.getParentItemId());

                                    // The bean is changed in place, so pcMap already holds the new
                                    // value before the observers run.
                                    pcSubject.notifyObservers(childPriceCollectionItem);
                                }


                                // Re-evaluates the red highlight from the current text of both
                                // price fields.
                                checkPricesBackground(true);
                            } else {

                                // A row that is not marked never shows the red highlight.
                                checkPricesBackground(false);
                            }
                        }
                    }

                } catch (Exception ex) {
                    // A text that is not a number, such as a lone ".", makes the BigDecimal
                    // constructor throw and lands here, leaving the bean unchanged.
                    Log.d("", "");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        // Same plain-versus-formatted swap as txtPrice, applied to the promo price.
        txtPromoPrice.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                PriceCollectionItemBean priceCollectionItem13 = (PriceCollectionItemBean) lblItemName.getTag();
                if (priceCollectionItem13 != null) {
                    // get it from map of childPriceCollection
                    PriceCollectionItemBean childPriceCollectionItem = pcMap.get(priceCollectionItem13.getId());


                    if (childPriceCollectionItem != null && childPriceCollectionItem.getPromoPrice() != null) {

                        String promoPrice;
                        if (!hasFocus) {
                            promoPrice = CurrencyHelper.setDecimalFormat(childPriceCollectionItem.getPromoPrice(), 5);
                        } else {
                            promoPrice = "" + childPriceCollectionItem.getPromoPrice().stripTrailingZeros().toPlainString();
                        }
                        txtPromoPrice.setText(promoPrice);
                        txtPromoPrice.setSelection(txtPromoPrice.getText().length());

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Same parse, compare and broadcast flow as the price watcher, writing the promo price
        // instead.
        txtPromoPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (txtPromoPrice.isFocused()) {

                        BigDecimal finalValue = null;
                        if (!s.toString().equals("")) {
                            CharSequence value = s.toString().replaceAll(",", "").trim();

                            if (!value.toString().equals("")) {
                                finalValue = new BigDecimal(value.toString());
                            }
                        }

                        PriceCollectionItemBean priceCollectionItem1 = (PriceCollectionItemBean) lblItemName.getTag();
                        if (priceCollectionItem1 != null) {


                            // check [checked child item]
                            List<Long> checkedIds1 = checkedIds_Map.get(priceCollectionItem1.getId());

                            // As with the price, a row not marked under this parent never writes
                            // to pcMap.
                            if (checkedIds1 != null && checkedIds1.contains(priceCollectionItem1.getParentItemId())) {

                                // get it from map of childPriceCollection
                                PriceCollectionItemBean childPriceCollectionItem = pcMap.get(priceCollectionItem1.getId());

                                if (childPriceCollectionItem != null && (childPriceCollectionItem.getPromoPrice() != null || finalValue != null) && (childPriceCollectionItem.getPromoPrice() == null || finalValue == null || !finalValue.equals(childPriceCollectionItem.getPromoPrice()))) {
                                    childPriceCollectionItem.setPromoPrice(finalValue);
                                    childPriceCollectionItem.setParentItemId(priceCollectionItem1.getParentItemId());

                                    pcSubject.notifyObservers(childPriceCollectionItem);
                                }


                                checkPricesBackground(true);
                            } else {

                                checkPricesBackground(false);
                            }
                        }
                    }

                } catch (Exception ignored) {
                    Log.d("", "");

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        // The description needs no parsing and has no try block. Its change test compares strings,
        // with two empty strings counting as equal.
        txtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtDescription.isFocused()) {
                    PriceCollectionItemBean priceCollectionItem1 = (PriceCollectionItemBean) lblItemName.getTag();
                    if (priceCollectionItem1 != null) {
                        // check [checked child item]
                        List<Long> checkedIds1 = checkedIds_Map.get(priceCollectionItem1.getId());

                        if (checkedIds1 != null && checkedIds1.contains(priceCollectionItem1.getParentItemId())) {

                            // get it from map of childPriceCollection
                            PriceCollectionItemBean childPriceCollectionItem = pcMap.get(priceCollectionItem1.getId());

                            // Example: an empty stored comment and an empty field mean no write.
                            // Any differing text, including clearing to empty, is written and
                            // broadcast.
                            if (childPriceCollectionItem != null &&
                                    ((!childPriceCollectionItem.getComment().equals("") || !s.toString().equals("")) &&
                                            (childPriceCollectionItem.getComment().equals("") ||
                                                    s.toString().equals("") || !s.toString().equals(childPriceCollectionItem.getComment())))) {
                                // Stored verbatim on the shared bean, so every marked row of this
                                // child gets the same comment.
                                childPriceCollectionItem.setComment(s.toString());
                                childPriceCollectionItem.setParentItemId(priceCollectionItem1.getParentItemId());

                                pcSubject.notifyObservers(childPriceCollectionItem);
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        // Each holder appends exactly one row, as the last child of lnrItems.
        lnrItems.addView(view);
    }


    /**
     * Neutral state for a child not marked under this parent: both buttons outlined, all three
     * inputs disabled, normal backgrounds.
     */
    private void defaultChild() {
        //  checked area

        relativeUnChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnUnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_delete_b));

        relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));

        // disable inputs

        txtPrice.setEnabled(false);
        // clearFocus keeps a disabled field from holding focus, so its watcher does not treat
        // later bound text as input.
        txtPrice.clearFocus();

        txtPromoPrice.setEnabled(false);
        txtPromoPrice.clearFocus();

        txtDescription.setEnabled(false);

        txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
    }

    /**
     * Tick state. With selected true the tick is filled and the inputs unlock; with false the tick
     * is outlined and they lock. The cross is always outlined here.
     */
    private void checkedChild(boolean selected) {

        // region enable, checked area
        relativeUnChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnUnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_delete_b));

        if (selected) {
            relativeChecked.setBackgroundResource(R.drawable.circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));

            txtPrice.setEnabled(true);
            txtPrice.clearFocus();
            txtPromoPrice.setEnabled(true);
            txtPromoPrice.clearFocus();

            txtDescription.setEnabled(true);

        } else {

            relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));

            txtPrice.setEnabled(false);
            txtPrice.clearFocus();
            txtPromoPrice.setEnabled(false);
            txtPromoPrice.clearFocus();

            txtDescription.setEnabled(false);
        }

        // Ends with the highlight check, so a freshly ticked row with no prices turns red at once.
        checkPricesBackground(selected);
        // endregion

    }

    /**
     * Cross state; selected fills the cross. The inputs lock either way, and the highlight is
     * reset directly rather than through checkPricesBackground.
     */
    private void unCheckedChild(boolean selected) {

        relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));


        if (selected) {
            relativeUnChecked.setBackgroundResource(R.drawable.circle_blue);
            btnUnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_delete_w));

        } else {
            relativeUnChecked.setBackgroundResource(R.drawable.border_circle_blue);
            btnUnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_delete_b));
        }

        txtPrice.setEnabled(false);
        txtPrice.clearFocus();
        txtPromoPrice.setEnabled(false);
        txtPromoPrice.clearFocus();

        txtDescription.setEnabled(false);

        txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));


    }

    /**
     * Copies a bean's values into the three fields. A null or negative price shows an empty field.
     */
    private void bindChild(PriceCollectionItemBean priceCollectionItem) {
        if (priceCollectionItem.getShelfPrice() != null && priceCollectionItem.getShelfPrice().signum() >= 0) {
            String price = CurrencyHelper.setDecimalFormat(priceCollectionItem.getShelfPrice(), 5);
            txtPrice.setText(price);
            txtPrice.setSelection(txtPrice.getText().length());
        } else {
            txtPrice.setText("");
        }

        if (priceCollectionItem.getPromoPrice() != null && priceCollectionItem.getPromoPrice().signum() >= 0) {
            String promo = CurrencyHelper.setDecimalFormat(priceCollectionItem.getPromoPrice(), 5);
            txtPromoPrice.setText(promo);
            txtPromoPrice.setSelection(txtPromoPrice.getText().length());
        } else {
            txtPromoPrice.setText("");
        }

        // The comment is shown as is, with no formatting.
        txtDescription.setText(priceCollectionItem.getComment());
    }

    /**
     * Red only when selected is true and both price texts are exactly empty or "0". Text such as
     * "0.0" or "0.00" counts as filled and keeps the normal background.
     */
    private void checkPricesBackground(boolean selected) {
        // highlight when both prices are empty or zero
        if (selected &&
                ((txtPrice.getText().toString().equals("")) || txtPrice.getText().toString().equals("0"))
                && ((txtPromoPrice.getText().toString().equals("")) || txtPromoPrice.getText().toString().equals("0"))) {

            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

        } else {

            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        }
    }

    /**
     * Receives the beans broadcast by any holder's watchers; objects of other types are ignored.
     */
    @Override
    public void update(Object object) {
        if (object instanceof PriceCollectionItemBean) {
            PriceCollectionItemBean changedItem = (PriceCollectionItemBean) object;
            // get item from holder
            PriceCollectionItemBean priceCollectionItem = (PriceCollectionItemBean) lblItemName.getTag();

            // Acts only for the same child id under a different parent, or when the bean has no
            // parent id. Example: child 7 edited under parent 3 rebinds the row for 7 under parent
            // 5, but not the sender's own row under 3.
            if ((priceCollectionItem != null && priceCollectionItem.getId() != null && priceCollectionItem.getParentItemId() != null) &&
                    (changedItem.getId() != null && changedItem.getId().equals(priceCollectionItem.getId())) &&
                    (changedItem.getParentItemId() == null || (changedItem.getParentItemId() != null && !changedItem.getParentItemId().equals(priceCollectionItem.getParentItemId())))) {

                List<Long> checkedIds1 = checkedIds_Map.get(priceCollectionItem.getId());

                // Only a row marked under its own parent picks up the shared values; unmarked rows
                // keep showing the original. Enabled state and highlight are not changed here.
                if (checkedIds1 != null && checkedIds1.contains(priceCollectionItem.getParentItemId())) {

                    bindChild(changedItem);
                }
            }
        }
    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }
}
