/*
 * Drives one parent row of a price-collection list. In each row the user marks an item available
 * (tick) or unavailable (cross) and types a shelf price, promo price and comment. State lives in
 * two maps shared with the adapter and with the ChildViewHolder_ rows built for the item's
 * children: checkedIds_Map records which ids are marked, and pc_Map holds the edited copy of each
 * marked item. bind must run before any listener fires, because every listener reads the bound
 * item back from lblItemName's tag. Edits are pushed through the ISubject, and update redraws the
 * row when a notification reports a change to the same item id.
 */
package com.ixrivex.fieldForce.adapters.priceCollection;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
 * Observer registered per item id, so changes to the same item that are reported through the
 * shared subject reach this row through update.
 */
class ParentViewHolder_ extends RecyclerView.ViewHolder implements IObserver {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final boolean ifSummaryView;
    LinearLayout linearBody;
    RelativeLayout relativeChecked;
    ImageView btnChecked;
    RelativeLayout relativeUnChecked;
    ImageView btnUnChecked;
    TextView lblItemName;
    ImageView imgFlag;
    EditText txtPrice;
    EditText txtPromoPrice;
    EditText txtDescription;
    LinearLayout linearItemChild;
    /**
     * Switches the out-of-range flag on. When false, validateShelfPrice hides imgFlag and returns
     * at once.
     */
    private final boolean validateShelfPrice;
    /**
     * Percentage used to widen a single reference price into a range; for example 5 means plus or
     * minus 5 percent of that price.
     */
    private final Integer allowedPriceVariance;
    /**
     * Reference prices keyed by item id. A value is either one number, widened by
     * allowedPriceVariance, or two numbers joined by "-" that are used directly as min and max.
     */
    private final Map<Long, String> shelfPriceMap;
    private final ISubject priceCollectionISubject;
    private final CurrenciesObj selectedCurrency;
    /**
     * Searched by validatePrice for the currency of the item being checked, so its bounds can be
     * converted into the selected currency.
     */
    private final List<CurrenciesObj> currenciesList;
    /**
     * Edited copy of each marked item, keyed by id. An entry is created when the item is ticked or
     * crossed and removed when its mark is cleared; its availability tells tick from cross.
     */
    private final Map<Long, PriceCollectionItemBean> pc_Map;
    /**
     * For each item id, a list of ids. A row counts as marked when the list stored under its id
     * contains that same id; an emptied list is removed together with the matching pc_Map entry.
     */
    private final Map<Long, List<Long>> checkedIds_Map;

    /**
     * The maps are kept by reference, so reads and writes here act on the same instances the
     * adapter and child rows use. The currency symbol and input rules are set once, from the
     * currency given at creation.
     */
    public ParentViewHolder_(View v, Activity activity, boolean isDefaultLanguage, boolean validateShelfPrice, Integer allowedPriceVariance, Map<Long, String> shelfPriceMap, ISubject priceCollectionISubject, CurrenciesObj selectedCurrency, List<CurrenciesObj> currenciesList, boolean ifSummaryView, Map<Long, List<Long>> checkedIds_Map, Map<Long, PriceCollectionItemBean> pc_Map) {
        super(v);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.validateShelfPrice = validateShelfPrice;
        this.allowedPriceVariance = allowedPriceVariance;
        this.shelfPriceMap = shelfPriceMap;
        this.priceCollectionISubject = priceCollectionISubject;
        this.selectedCurrency = selectedCurrency;
        this.currenciesList = currenciesList;
        this.ifSummaryView = ifSummaryView;
        this.pc_Map = pc_Map;
        this.checkedIds_Map = checkedIds_Map;

        linearBody = v.findViewById(R.id.linearBody);
        relativeChecked = v.findViewById(R.id.relativeChecked);
        btnChecked = v.findViewById(R.id.btnChecked);
        relativeUnChecked = v.findViewById(R.id.relativeUnChecked);
        btnUnChecked = v.findViewById(R.id.btnUnChecked);
        lblItemName = v.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCurrency = v.findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblCurrency.setText(selectedCurrency.getCurrencyDisplaySymbol(isDefaultLanguage));
        TextView lblPrice = v.findViewById(R.id.lblPrice);
        lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        imgFlag = v.findViewById(R.id.imgFlag);
        txtPrice = v.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblPromoPrice = v.findViewById(R.id.lblPromoPrice);
        lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPromoPrice = v.findViewById(R.id.txtPromoPrice);
        txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Currencies with zero decimal points get a digits-only keyboard, so no decimal separator
        // can be typed in either price box.
        if (selectedCurrency.getDecimalPoints() > 0) {
            txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtPromoPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtPromoPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Both price boxes cap input at 20 characters and pass the currency's decimal count to
        // DecimalDigitsInputFilter, so currencies with different decimal counts get different
        // input limits.
        txtPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints()), new InputFilter.LengthFilter(20)});
        txtPromoPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, selectedCurrency.getDecimalPoints()), new InputFilter.LengthFilter(20)});
        txtDescription = v.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearItemChild = v.findViewById(R.id.linearItemChild);
    }

    void bind(int position, PriceCollectionItemBean item) {
        // Position and item are stored as view tags. Every listener below reads the item from
        // lblItemName's tag, so it acts on whatever item the holder is currently bound to.
        linearBody.setTag(position);
        lblItemName.setTag(item);
        // Subscribes this holder to notifications for this item's id; update filters them again by
        // id and parent id.
        priceCollectionISubject.registerObserver(this, item.getId());

        lblItemName.setText(item.getDisplayName(isDefaultLanguage));

        List<Long> checkedNodes = checkedIds_Map.get(item.getId());
        PriceCollectionItemBean pc = pc_Map.get(item.getId());
        // In summary view only marked rows with a stored copy stay visible; all other rows are set
        // to GONE and take no space.
        if (ifSummaryView) {
            if (checkedNodes != null && checkedNodes.contains(item.getId()) && pc != null) {
                linearBody.setVisibility(View.VISIBLE);
            } else {
                linearBody.setVisibility(View.GONE);
            }
        }

        // A marked row shows the stored copy, so prices already typed survive scrolling. The cross
        // is selected when availability equals the "no" id, and the tick otherwise. An unmarked
        // row shows the source item with both circles outlined and every field disabled.
        if (checkedNodes != null && checkedNodes.contains(item.getId()) && pc != null) {
            bindChild(pc);
            if (pc.getAvailability().equals(Availability.availabilityNO.getId())) {
                unCheckedChild(true);
            } else {
                checkedChild(true);
            }
        } else {
            bindChild(item);
            defaultChild();
        }

        // A recycled holder still holds the previous item's child views, so the container is
        // emptied first. Then one ChildViewHolder_ is built per child, each given linearItemChild
        // and the same shared maps.
        linearItemChild.removeAllViews();
        if (item.getChildPricesCollectionList() != null && item.getChildPricesCollectionList().size() > 0) {
            for (PriceCollectionItemBean child : item.getChildPricesCollectionList()) {
                new ChildViewHolder_(activity, isDefaultLanguage, priceCollectionISubject, selectedCurrency, ifSummaryView, checkedIds_Map, pc_Map, linearItemChild, child);
            }
        }

        // A tick click toggles. If the item is marked and its stored copy is missing or not marked
        // "no", the tick is cleared. Otherwise the item becomes marked as available, which also
        // replaces a cross that was set before.
        relativeChecked.setOnClickListener(view -> {
            try {
                PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                if (checkedNodes_ == null) {
                    checkedNodes_ = new ArrayList<>();
                }
                if (checkedNodes_.contains(tag.getId()) && (pc_Map.get(tag.getId()) == null || pc_Map.get(tag.getId()).getAvailability() != null) && (pc_Map.get(tag.getId()) == null || !pc_Map.get(tag.getId()).getAvailability().equals(Availability.availabilityNO.getId()))) {
                    // When the id leaves the list and the list becomes empty, both map entries are
                    // removed, so the item no longer counts as collected. The row then redraws
                    // from the source item, not from the removed copy.
                    checkedNodes_.remove(tag.getId());
                    if (checkedNodes_.size() > 0) {
                        checkedIds_Map.put(tag.getId(), checkedNodes_);
                    } else {
                        checkedIds_Map.remove(tag.getId());
                        pc_Map.remove(tag.getId());
                    }
                    bindChild(tag);
                    checkedChild(false);
                } else {
                    if (!checkedNodes_.contains(tag.getId())) {
                        checkedNodes_.add(tag.getId());
                    }
                    checkedIds_Map.put(tag.getId(), checkedNodes_);

                    // The stored copy is a clone stamped with the selected currency and its
                    // current rate, with an empty child list and availability "yes". Prices
                    // already present on the source item carry over into it.
                    PriceCollectionItemBean newObj = (PriceCollectionItemBean) tag.clone();
                    newObj.setCurrencyId(selectedCurrency.getId());
                    newObj.setCurrencyRate(selectedCurrency.getCurrentRate());
                    newObj.setChildPricesCollectionList(new ArrayList<>());
                    newObj.setAvailability(Availability.availabilityYES.getId());
                    pc_Map.put(tag.getId(), newObj);
                    bindChild(newObj);
                    checkedChild(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // A cross click mirrors the tick handler: a cross already set is cleared, otherwise the
        // item is marked unavailable, which also replaces a tick.
        relativeUnChecked.setOnClickListener(view -> {
            try {
                PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                if (checkedNodes_ == null) {
                    checkedNodes_ = new ArrayList<>();
                }
                if (checkedNodes_.contains(tag.getId()) && (pc_Map.get(tag.getId()) == null || pc_Map.get(tag.getId()).getAvailability() != null) && (pc_Map.get(tag.getId()) == null || !pc_Map.get(tag.getId()).getAvailability().equals(Availability.availabilityYES.getId()))) {
                    checkedNodes_.remove(tag.getId());
                    if (checkedNodes_.size() > 0) {
                        checkedIds_Map.put(tag.getId(), checkedNodes_);
                    } else {
                        checkedIds_Map.remove(tag.getId());
                        pc_Map.remove(tag.getId());
                    }
                    bindChild(tag);
                    unCheckedChild(false);
                } else {
                    if (!checkedNodes_.contains(tag.getId())) {
                        checkedNodes_.add(tag.getId());
                    }
                    checkedIds_Map.put(tag.getId(), checkedNodes_);

                    // Unlike the tick path, the unavailable copy has both prices set to null, so
                    // bindChild empties the price boxes and hides the flag. The parent id is
                    // copied explicitly from the source item.
                    PriceCollectionItemBean newObj = (PriceCollectionItemBean) tag.clone();
                    newObj.setCurrencyId(selectedCurrency.getId());
                    newObj.setCurrencyRate(selectedCurrency.getCurrentRate());
                    newObj.setChildPricesCollectionList(new ArrayList<>());
                    newObj.setAvailability(Availability.availabilityNO.getId());
                    newObj.setShelfPrice(null);
                    newObj.setPromoPrice(null);
                    newObj.setParentItemId(tag.getParentItemId());
                    pc_Map.put(tag.getId(), newObj);
                    bindChild(newObj);
                    unCheckedChild(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //price box focus listener: plain value while editing, formatted value otherwise
        txtPrice.setOnFocusChangeListener((v, hasFocus) -> {
            // Swaps the display format on focus changes. When focus leaves, the stored price is
            // formatted by CurrencyHelper.setDecimalFormat with 5. On focus, trailing zeros are
            // stripped for editing, so a stored 12.500 shows as 12.5. The cursor moves to the end
            // after each swap, and nothing changes when no shelf price is stored.
            try {
                PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                if (tag != null) {
                    PriceCollectionItemBean pc_item = pc_Map.get(tag.getId());
                    if (pc_item != null && pc_item.getShelfPrice() != null) {
                        String text;
                        if (!hasFocus) {
                            text = CurrencyHelper.setDecimalFormat(pc_item.getShelfPrice(), 5);
                        } else {
                            text = pc_item.getShelfPrice().stripTrailingZeros().toPlainString();
                        }
                        txtPrice.setText(text);
                        txtPrice.setSelection(txtPrice.getText().length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //price box text watcher
        txtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Changes made while the box lacks focus are ignored. The focus listener's own
                    // setText runs while focused, so it passes through here. Because
                    // BigDecimal.equals compares scale, 12.5 against a stored 12.500 counts as a
                    // change.
                    if (txtPrice.isFocused()) {
                        BigDecimal value;
                        // Grouping commas are stripped before parsing, so "1,250.5" becomes
                        // 1250.5. An empty or commas-only box stores null.
                        if (charSequence.toString().equals("") || charSequence.toString().replaceAll(",", "").trim().equals("")) {
                            value = null;
                        } else {
                            value = new BigDecimal(charSequence.toString().replaceAll(",", "").trim());
                        }

                        PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                        if (tag != null) {
                            PriceCollectionItemBean pc_item = pc_Map.get(tag.getId());
                            List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                            if (checkedNodes_ != null && checkedNodes_.contains(tag.getId())) {
                                // Stores and notifies only on a real change. Both values null is
                                // skipped, one null is stored, and two non-null values are stored
                                // when equals says they differ. The parent id is stamped so update
                                // in this same row ignores the echo.
                                if (pc_item != null && (pc_item.getShelfPrice() != null || value != null) && (pc_item.getShelfPrice() == null || value == null || !value.equals(pc_item.getShelfPrice()))) {
                                    pc_item.setShelfPrice(value);
                                    pc_item.setParentItemId(tag.getParentItemId());
                                    priceCollectionISubject.notifyObservers(pc_item);
                                }
                                // The empty check runs on every keystroke of a marked row, so
                                // clearing both prices turns the boxes red at once. An unmarked
                                // row always gets the normal background.
                                checkPricesBackground(true);
                            } else {
                                checkPricesBackground(false);
                            }
                            // Rechecks the range against the new price. When no stored copy
                            // exists, pc_item is null here and the flag is only hidden.
                            validateShelfPrice(pc_item, imgFlag);
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //promo price box focus listener: plain value while editing, formatted value otherwise
        txtPromoPrice.setOnFocusChangeListener((v, hasFocus) -> {
            // Applies the same format swap as the price box to the stored promo price, including
            // the move of the cursor to the end.
            try {
                PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                if (tag != null) {
                    PriceCollectionItemBean pc_item = pc_Map.get(tag.getId());
                    if (pc_item != null && pc_item.getPromoPrice() != null) {
                        String text;
                        if (!hasFocus) {
                            text = CurrencyHelper.setDecimalFormat(pc_item.getPromoPrice(), 5);
                        } else {
                            text = pc_item.getPromoPrice().stripTrailingZeros().toPlainString();
                        }
                        txtPromoPrice.setText(text);
                        txtPromoPrice.setSelection(txtPromoPrice.getText().length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //promo box text watcher
        txtPromoPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Uses the same focus guard, comma stripping and change rule as the price box,
                    // but writes promoPrice. No range check is run for the promo price.
                    if (txtPromoPrice.isFocused()) {
                        BigDecimal value;
                        if (charSequence.toString().equals("") || charSequence.toString().replaceAll(",", "").trim().equals("")) {
                            value = null;
                        } else {
                            value = new BigDecimal(charSequence.toString().replaceAll(",", "").trim());
                        }

                        PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                        if (tag != null) {
                            List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                            if (checkedNodes_ != null && checkedNodes_.contains(tag.getId())) {
                                PriceCollectionItemBean pc_item = pc_Map.get(tag.getId());
                                if (pc_item != null && (pc_item.getPromoPrice() != null || value != null) && (pc_item.getPromoPrice() == null || value == null || !value.equals(pc_item.getPromoPrice()))) {
                                    pc_item.setPromoPrice(value);
                                    pc_item.setParentItemId(tag.getParentItemId());
                                    priceCollectionISubject.notifyObservers(pc_item);
                                }
                                checkPricesBackground(true);
                            } else {
                                checkPricesBackground(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //description box text watcher
        txtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Comment edits are written only for marked rows with a stored copy, and only when
                // the text differs from the stored comment as a string; each stored change is
                // pushed to observers.
                if (txtDescription.isFocused()) {
                    PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
                    if (tag != null) {
                        List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                        if (checkedNodes_ != null && checkedNodes_.contains(tag.getId())) {
                            PriceCollectionItemBean pc_item = pc_Map.get(tag.getId());
                            if (pc_item != null && (!pc_item.getComment().equals("") || !charSequence.toString().equals("")) && (pc_item.getComment().equals("") || charSequence.toString().equals("") || !charSequence.toString().equals(pc_item.getComment()))) {
                                pc_item.setComment(charSequence.toString());
                                pc_item.setParentItemId(tag.getParentItemId());
                                priceCollectionISubject.notifyObservers(pc_item);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void validateSellingPrice(PriceCollectionItemBean pc, ImageView imgFlag) {
        imgFlag.setVisibility(View.GONE);
        if (validateShelfPrice && pc != null && pc.getCurrency() != null && pc.getPrice() != null && pc.getId() != null) {
            BigDecimal totalDifference = pc.getPrice().multiply(new BigDecimal(allowedPriceVariance)).divide(new BigDecimal(100), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
            BigDecimal priceMin = pc.getPrice().subtract(totalDifference);
            BigDecimal priceMax = pc.getPrice().add(totalDifference);
            validatePrice(pc.getCurrency(), priceMin, priceMax, pc.getShelfPrice(), imgFlag);
        }
    }

    /**
     * Hides the flag first, then shows it only when a reference price exists for the item's id and
     * the shelf price falls outside the range. For example, with allowedPriceVariance 5 and two
     * decimals, "10" gives a difference of 10 × 5 / 100 = 0.50, so the range is 9.50 to 10.50.
     */
    private void validateShelfPrice(PriceCollectionItemBean pc, ImageView imgFlag) {
        imgFlag.setVisibility(View.GONE);
        if (!validateShelfPrice || pc == null || pc.getCurrency() == null || pc.getPrice() == null || pc.getId() == null || shelfPriceMap == null || shelfPriceMap.size() <= 0) {
            return;
        }
        String shelfPrice = shelfPriceMap.get(pc.getId());
        if (shelfPrice != null && !shelfPrice.trim().equals("")) {
            // A "-" value is split and its first two parts are used as min and max, so "8-12"
            // gives the range 8 to 12 with no variance applied.
            if (shelfPrice.contains("-")) {
                String[] spItems = shelfPrice.split("-");
                BigDecimal priceMin = new BigDecimal(spItems[0]);
                BigDecimal priceMax = new BigDecimal(spItems[1]);
                validatePrice(pc.getCurrency(), priceMin, priceMax, pc.getShelfPrice(), imgFlag);
            } else {
                // The difference is rounded to the selected currency's decimal count with
                // CurrencyHelper.ROUNDING, then subtracted for the minimum and added for the
                // maximum.
                BigDecimal totalDifference = new BigDecimal(shelfPrice).multiply(new BigDecimal(allowedPriceVariance)).divide(new BigDecimal(100), selectedCurrency.getDecimalPoints(), CurrencyHelper.ROUNDING);
                BigDecimal priceMin = new BigDecimal(shelfPrice).subtract(totalDifference);
                BigDecimal priceMax = new BigDecimal(shelfPrice).add(totalDifference);
                validatePrice(pc.getCurrency(), priceMin, priceMax, pc.getShelfPrice(), imgFlag);
            }
        }
    }

    /**
     * When the item's currency differs from the selected one, both bounds are converted into the
     * selected currency through the matching entry in currenciesList. With no match, the bounds
     * are compared as they are.
     */
    private void validatePrice(Long currencyId, BigDecimal priceMin, BigDecimal priceMax, BigDecimal shelfPrice, ImageView imgFlag) {
        if (!currencyId.equals(selectedCurrency.getId()) && currenciesList != null) {
            CurrenciesObj currenciesObj = null;
            for (CurrenciesObj currency : currenciesList) {
                if (currency.getId().equals(currencyId)) {
                    currenciesObj = currency;
                    break;
                }
            }
            if (currenciesObj != null) {
                priceMin = CurrencyHelper.switchCurrencies(priceMin, currenciesObj, selectedCurrency);
                priceMax = CurrencyHelper.switchCurrencies(priceMax, currenciesObj, selectedCurrency);
            }
        }
        // Bounds are inclusive. With 9.50 to 10.50, a shelf price of 10.50 passes and 11 shows the
        // flag. A null bound or a null shelf price never shows it.
        if (priceMin != null && priceMax != null && shelfPrice != null && (priceMin.compareTo(shelfPrice) > 0 || shelfPrice.compareTo(priceMax) > 0)) {
            imgFlag.setVisibility(View.VISIBLE);
        } else {
            imgFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Neutral state for unmarked rows: both circles outlined, all three fields disabled with focus
     * cleared, and normal backgrounds, so no red warning stays from a previous item.
     */
    private void defaultChild() {
        relativeUnChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnUnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_delete_b));
        relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
        btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
        txtPrice.setEnabled(false);
        txtPrice.clearFocus();
        txtPromoPrice.setEnabled(false);
        txtPromoPrice.clearFocus();
        txtDescription.setEnabled(false);
        txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
    }

    /**
     * selected true selects the tick and enables the fields. False outlines both circles and
     * disables the fields.
     */
    private void checkedChild(boolean selected) {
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
        // Applied last, after the enable state is set, so a freshly ticked row with no prices
        // shows red boxes at once, while an unticked row returns to normal backgrounds.
        checkPricesBackground(selected);
    }

    /**
     * The cross state always disables the fields and drops the red background, whatever selected
     * is.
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
     * Fills the three fields from the given item. A null or negative price leaves its box empty. A
     * shown shelf price is rechecked against its range, so the flag matches the new text; an empty
     * price box hides the flag.
     */
    private void bindChild(PriceCollectionItemBean pc) {
        if (pc.getShelfPrice() != null && pc.getShelfPrice().signum() >= 0) {
            String text = CurrencyHelper.setDecimalFormat(pc.getShelfPrice(), 5);
            txtPrice.setText(text);
            txtPrice.setSelection(txtPrice.getText().length());
            validateShelfPrice(pc, imgFlag);
        } else {
            txtPrice.setText("");
            imgFlag.setVisibility(View.GONE);
        }
        if (pc.getPromoPrice() != null && pc.getPromoPrice().signum() >= 0) {
            String text = CurrencyHelper.setDecimalFormat(pc.getPromoPrice(), 5);
            txtPromoPrice.setText(text);
            txtPromoPrice.setSelection(txtPromoPrice.getText().length());
        } else {
            txtPromoPrice.setText("");
        }
        txtDescription.setText(pc.getComment());
    }

    /**
     * Marks a selected row where neither price has been given: both boxes are empty or exactly
     * "0". Text such as "0.00" is not treated as empty, so it keeps the normal background.
     */
    private void checkPricesBackground(boolean selected) {
        if (selected && (txtPrice.getText().toString().equals("") || txtPrice.getText().toString().equals("0")) && (txtPromoPrice.getText().toString().equals("") || txtPromoPrice.getText().toString().equals("0"))) {
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        } else {
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        }
    }

    //region Interface Implementation
    @Override
    public void update(Object object) {
        // Redraws from the notified item only when it carries this row's id but a null or
        // different parent id. A notification sent by this row carries the row's own parent id and
        // so does not rebind it while the user types. The list stored under this id must also
        // contain the row's parent id.
        if (object instanceof PriceCollectionItemBean) {
            PriceCollectionItemBean pc = (PriceCollectionItemBean) object;
            PriceCollectionItemBean tag = (PriceCollectionItemBean) lblItemName.getTag();
            if (tag != null && tag.getId() != null && tag.getParentItemId() != null && pc.getId() != null && pc.getId().equals(tag.getId()) && (pc.getParentItemId() == null || (pc.getParentItemId() != null && !pc.getParentItemId().equals(tag.getParentItemId())))) {
                List<Long> checkedNodes_ = checkedIds_Map.get(tag.getId());
                if (checkedNodes_ != null && checkedNodes_.contains(tag.getParentItemId())) {
                    bindChild(pc);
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
    //endregion
}
