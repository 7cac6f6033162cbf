/*
 * Shows price-survey categories as expandable parent rows with item child rows, where each item
 * can be checked and given a shelf price, a promo price, a comment and a currency. Child rows
 * write each edit straight into the bound item bean. Through the update methods, they also write
 * it into the matching item of the unfiltered category list, found by category productId and item
 * id. After a toggle or price edit, the owning category's status circle turns blue when every item
 * is checked with a non-negative shelf price, and red otherwise; the circle is the view the parent
 * row registered for that position. filter rebuilds the displayed categories from the unfiltered
 * list and hands them to the base adapter, whose parent positions index the displayed list that
 * child listeners read.
 */
package com.ixrivex.fieldForce.adapters.priceFishing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
import com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder;
import com.ixrivex.fieldForce.objects.priceFishing.DProductCatBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExpandablePriceFishingItemAdapter extends ExpandableRecyclerAdapter<DProductCatBean, PriceFishingItemBean, ExpandablePriceFishingItemAdapter.PriceFishingParentViewHolder, ExpandablePriceFishingItemAdapter.PriceFishingChildViewHolder> {
    /**
     * Callbacks to the host screen: onQtyTextChanged after each shelf or promo price edit has been
     * applied, and onChecked after a tap has toggled an item's checked state.
     */
    public interface OnClickListener {
        void onQtyTextChanged();

        void onChecked();
    }

    private final LayoutInflater mInflater;
    private final Activity activity;
    /**
     * Its membership is fixed after construction. Every completeness check and update method
     * searches this list, so it receives the edits for all items, whether or not they are
     * currently displayed.
     */
    private final List<DProductCatBean> mOriginalValues; // Original Values
    /**
     * Rebuilt by filter and handed to the base adapter; child listeners index it with the parent
     * position stored in a row's tag.
     */
    private final List<DProductCatBean> mDisplayedValues; // Values to be displayed
    /**
     * Passed to every display-name and currency-symbol getter to choose which language's text is
     * shown.
     */
    private final boolean isDefaultLanguage;
    private final List<CurrenciesObj> currenciesList;
    private OnClickListener onClickListener;
    /**
     * Maps a parent position to that row's status circle ImageView, filled in by the parent bind.
     * Child listeners look up their category's circle here and recolor it without rebinding the
     * parent row; a position with no entry is skipped.
     */
    private final Map<Integer, View> parentView;

    /**
     * The base adapter receives the caller's list. Both working lists are new ArrayLists holding
     * the same category objects, so item edits are visible through all three until filter puts
     * categories built by newProductCatBean into the displayed list.
     */
    public ExpandablePriceFishingItemAdapter(Activity activity, boolean isDefaultLanguage, @NonNull List<DProductCatBean> productsList, List<CurrenciesObj> currenciesList) {
        super(productsList);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(productsList);
        this.mDisplayedValues.addAll(productsList);
        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesList = currenciesList;
        parentView = new LinkedHashMap<>();
    }

    @UiThread
    @Override
    public PriceFishingParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View productView = mInflater.inflate(R.layout.price_fishing_expand_list_item, parentViewGroup, false);
        return new PriceFishingParentViewHolder(productView, activity, isDefaultLanguage);
    }

    @UiThread
    @Override
    public PriceFishingChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View productItemView = mInflater.inflate(R.layout.price_fishing_child_expand_list_item, childViewGroup, false);
        // Each child holder receives the shared currency list and builds its own spinner adapter
        // from it on every bind.
        return new PriceFishingChildViewHolder(productItemView, activity, isDefaultLanguage, currenciesList);
    }

    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull PriceFishingParentViewHolder parentViewHolder, int parentPosition, @NonNull DProductCatBean priceFishGrpBean) {
        parentViewHolder.bind(parentPosition, priceFishGrpBean);
    }

    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull PriceFishingChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull PriceFishingItemBean productBean) {
        // Both bind calls pass the parent position, which child rows keep so their listeners can
        // find the owning category in the displayed list.
        childViewHolder.bind(parentPosition, productBean);
    }

    /**
     * Parent row: shows the category name, a blue or red completeness circle, and an expand arrow
     * whose rotation follows the expanded state.
     */
    class PriceFishingParentViewHolder extends ParentViewHolder {
        /**
         * Arrow rotation in degrees: 0 when collapsed, 180 when expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        boolean isDefaultLanguage;
        TextView titleTextView;
        private final ImageView expand_arrow;
        private final ImageView circle_image;

        PriceFishingParentViewHolder(@NonNull View itemView, Activity activity, boolean isDefaultLanguage) {
            super(itemView, false);
            this.isDefaultLanguage = isDefaultLanguage;
            titleTextView = itemView.findViewById(R.id.parent_list_item_text);
            titleTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
            circle_image = itemView.findViewById(R.id.circle_image);
            expand_arrow = itemView.findViewById(R.id.expand_arrow);
        }

        /**
         * Tags the title with the category, picks the circle colour, and registers the circle
         * under this position so later child edits can recolor it. A recycled holder bound at a
         * new position overwrites that position's entry.
         */
        void bind(int position, @NonNull DProductCatBean productBean) {
            titleTextView.setTag(productBean);
            titleTextView.setText(productBean.getProductDisplayName(isDefaultLanguage));

            if (isSectionCompleted(productBean)) {
                circle_image.setImageResource(R.drawable.circle_blue);
            } else {
                circle_image.setImageResource(R.drawable.circle_red);
            }

            parentView.put(position, circle_image);
        }

        /**
         * Walks the bound category's own items and returns false at the first one that is
         * unchecked, or checked with a null or negative shelf price; otherwise it returns true,
         * including for an empty list. Example: items (checked, 0) and (checked, 12.5) give true,
         * and adding one unchecked item gives false. Promo price and comment play no part.
         */
        private boolean isSectionCompleted(DProductCatBean productBean) {
            boolean isOk = true;
            for (PriceFishingItemBean productItemBean : productBean.getProductsList()) {
                if (productItemBean.getIsChecked()) {
                    if (productItemBean.getShelfPrice() == null || productItemBean.getShelfPrice().signum() < 0) {
                        isOk = false;
                        return isOk;
                    }
                } else {
                    isOk = false;
                    return isOk;
                }
            }
            return isOk;
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                expand_arrow.setRotation(ROTATED_POSITION);
            } else {
                expand_arrow.setRotation(INITIAL_POSITION);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            expand_arrow.startAnimation(rotateAnimation);
        }
    }

    /**
     * Child row for one item: a check toggle, shelf and promo price fields, a comment field and a
     * currency label. The bound item is kept in priceEditText's tag and the parent position in
     * linearChild's tag. Every listener reads them from there when it fires, rather than from the
     * bind arguments.
     */
    class PriceFishingChildViewHolder extends ChildViewHolder {
        private final LinearLayout linearChild;
        private final RelativeLayout relativeChecked;
        private final ImageView btnChecked;
        private final TextView child_list_item_text;
        private final EditText priceEditText;
        private final TextView lblCurrency;
        private final Spinner spCurrency;
        private final EditText txtDescription;
        private final TextView lblPrice;
        private final TextView lblPromoPrice;
        private final EditText txtPromoPrice;
        private final Activity activity;
        private final boolean isDefaultLanguage;
        private final List<CurrenciesObj> currenciesList;
        /**
         * The three watchers are kept in fields so the next bind can detach the ones it attached
         * before; otherwise a recycled row would gain another set on each bind.
         */
        private TextWatcher priceWatcher;
        private TextWatcher promoWatcher;
        private TextWatcher descWatcher;

        @SuppressLint("ClickableViewAccessibility")
        PriceFishingChildViewHolder(@NonNull View itemView, Activity activity, boolean isDefaultLanguage, List<CurrenciesObj> currenciesList) {
            super(itemView);
            this.activity = activity;
            this.isDefaultLanguage = isDefaultLanguage;
            this.currenciesList = currenciesList;
            linearChild = itemView.findViewById(R.id.linearChild);
            relativeChecked = itemView.findViewById(R.id.relativeChecked);
            btnChecked = itemView.findViewById(R.id.btnChecked);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            priceEditText = itemView.findViewById(R.id.child_list_item_edit_text);
            priceEditText.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblCurrency = itemView.findViewById(R.id.lblCurrency);
            lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
            spCurrency = itemView.findViewById(R.id.spCurrency);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblPrice = itemView.findViewById(R.id.lblPrice);
            lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
            lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
            txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        /**
         * Rebinds the row in this order. It stores the position and bean in tags, converts a
         * promo-flagged bean, and selects the currency. It then renders the checked state with the
         * watchers detached, and finally attaches fresh listeners.
         */
        void bind(int parentPosition, @NonNull PriceFishingItemBean productBean) {
            // The parent position, cast back to int by the listeners to index mDisplayedValues and
            // parentView.
            linearChild.setTag(parentPosition);
            // The checked state is also held in this tag; a tap flips the tag first, then the
            // bean.
            relativeChecked.setTag(productBean.getIsChecked());
            child_list_item_text.setText(productBean.getDescriptionDisplayName(isDefaultLanguage));
            // A bean flagged as promo carries its price in shelf price. Move it to promo price,
            // then clear both shelf price and the flag so the move happens once per bean. Example:
            // shelf 9.99 with promo true becomes promo 9.99, shelf null, flag null. That null
            // shelf price counts as missing in the completeness check.
            if (productBean.getIsPromo() != null && productBean.getIsPromo()) {
                productBean.setPromoPrice(productBean.getShelfPrice());
                productBean.setShelfPrice(null);
                productBean.setIsPromo(null);
            }
            // Set before checkedChild below. When this holder is rebound, the text watchers
            // attached on an earlier bind are detached here, so checkedChild's setText calls do
            // not write back into the bean.
            priceEditText.setTag(productBean);
            priceEditText.removeTextChangedListener(priceWatcher);
            txtPromoPrice.removeTextChangedListener(promoWatcher);
            txtDescription.removeTextChangedListener(descWatcher);
            // A new spinner adapter is built on every bind from the shared currency list.
            CurrencyTypeSpinnerAdapter currencyTypeSpAdapter = new CurrencyTypeSpinnerAdapter(activity, currenciesList, isDefaultLanguage);
            spCurrency.setAdapter(currencyTypeSpAdapter);
            // A stored currency is matched by comparing the bean's currency id with each entry's
            // currency group; with no stored id, the first entry marked default is used. The
            // matched entry is selected, set as the spinner's tag, and its symbol shown in
            // lblCurrency. When nothing matches, no selection or label is set here.
            Long currencyId = productBean.getCurrencyId();
            if (currencyId != null) {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currencyId.equals(currenciesList.get(i).getCurrencyGroup())) {
                        spCurrency.setSelection(i);
                        spCurrency.setTag(currenciesList.get(i));
                        lblCurrency.setText(currenciesList.get(i).getCurrencyDisplaySymbol(isDefaultLanguage));
                        break;
                    }
                }
            } else {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currenciesList.get(i).isDefault) {
                        spCurrency.setSelection(i);
                        spCurrency.setTag(currenciesList.get(i));
                        lblCurrency.setText(currenciesList.get(i).getCurrencyDisplaySymbol(isDefaultLanguage));
                        break;
                    }
                }
            }
            // On a selection, stores the chosen entry's currency group as the bean's currency id
            // and its current rate as the bean's rate, then mirrors both into the unfiltered list.
            spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spCurrency.setTag(currenciesList.get(position));
                    Long currencyId = currenciesList.get(position).getCurrencyGroup();
                    BigDecimal currencyRate = currenciesList.get(position).getCurrentRate();
                    PriceFishingItemBean productBean = (PriceFishingItemBean) priceEditText.getTag();
                    if (productBean != null) {
                        productBean.setCurrencyId(currencyId);
                        productBean.setCurrencyRate(currencyRate);
                    }
                    // The stored parent position indexes mDisplayedValues, the list most recently
                    // passed to the base adapter.
                    int position2 = (int) linearChild.getTag();
                    DProductCatBean productCatBean = mDisplayedValues.get(position2);
                    updateCurrency(productCatBean, productBean, currencyId, currencyRate);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spCurrency.setPopupBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.lang_selector));
            spCurrency.setEnabled(true);
            // The spinner is hidden, so the currency shows only through lblCurrency.
            spCurrency.setVisibility(View.GONE);
            boolean isChecked = productBean.getIsChecked();
            checkedChild(productBean, relativeChecked, btnChecked, priceEditText, txtPromoPrice, txtDescription, isChecked);
            // Flips the checked state. checkedChild runs before the bean's flag changes, and with
            // the watchers now attached its setText calls pass through them. Unchecking therefore
            // writes the shown initial price (or null) as the shelf price, null as the promo price
            // and an empty comment into the bean; checking writes the bean's own values back.
            relativeChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = (boolean) relativeChecked.getTag();
                    relativeChecked.setTag(!isChecked);
                    PriceFishingItemBean productBean = (PriceFishingItemBean) priceEditText.getTag();
                    checkedChild(productBean, relativeChecked, btnChecked, priceEditText, txtPromoPrice, txtDescription, !isChecked);
                    productBean.setIsChecked(!isChecked);
                    int position2 = (int) linearChild.getTag();
                    DProductCatBean productCatBean = mDisplayedValues.get(position2);
                    updateIsCheckedList(productCatBean, productBean, !isChecked);
                    // Recomputed after the flag change, because the checks run inside the watchers
                    // during checkedChild still saw the old flag.
                    boolean isOk = isSectionCompleted(productCatBean);

                    // The circle found here belongs to whichever parent row was last bound at this
                    // position.
                    ImageView imageView = (ImageView) parentView.get(position2);
                    if (imageView != null) {
                        if (isOk) {
                            imageView.setImageResource(R.drawable.circle_blue);
                        } else {
                            imageView.setImageResource(R.drawable.circle_red);
                        }
                    }
                    onClickListener.onChecked();
                }
            });
            // On losing focus, regroups a whole-number price with US separators and moves the
            // cursor to the end; for example, "1234567" becomes "1,234,567". Text with a decimal
            // point fails BigInteger parsing and stays as typed. The setText call runs the price
            // watcher, which strips the commas again, so the stored value is unchanged.
            priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            String value = priceEditText.getText().toString().replaceAll(",", "").trim();
                            if (!value.equals("")) {
                                BigInteger number = new BigInteger(value);
                                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                                String formattedNumber = formatter.format(number);
                                priceEditText.setText(formattedNumber);
                                priceEditText.setSelection(priceEditText.getText().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Applies each edit to the bean, recolors the category circle, mirrors the value into
            // the unfiltered list, and notifies the host through onQtyTextChanged.
            priceEditText.addTextChangedListener(priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        PriceFishingItemBean productBean = (PriceFishingItemBean) priceEditText.getTag();
                        BigDecimal value = null;
                        // Commas are stripped, so "1,234.5" is stored as 1234.5. Empty or
                        // comma-only text stores null, which isSectionCompleted counts as missing
                        // and shows as red. Non-numeric text throws in the BigDecimal constructor
                        // and is caught, so the bean keeps its earlier value and no callback is
                        // made.
                        if (!s.toString().equals("")) {
                            String val = s.toString().replaceAll(",", "").trim();
                            if (!val.toString().equals("")) {
                                value = new BigDecimal(val.toString());
                            }
                        }
                        if (productBean != null) {
                            productBean.setShelfPrice(value);
                        }
                        int position2 = (int) linearChild.getTag();
                        DProductCatBean productCatBean = mDisplayedValues.get(position2);
                        boolean isOk = isSectionCompleted(productCatBean);

                        ImageView imageView = (ImageView) parentView.get(position2);
                        if (imageView != null) {
                            if (isOk) {
                                imageView.setImageResource(R.drawable.circle_blue);
                            } else {
                                imageView.setImageResource(R.drawable.circle_red);
                            }
                        }
                        updatePriceList(productCatBean, productBean, value);
                        onClickListener.onQtyTextChanged();
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Same whole-number regrouping as the price field, applied to the promo price.
            txtPromoPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            String value = txtPromoPrice.getText().toString().replaceAll(",", "").trim();
                            if (!value.equals("")) {
                                BigInteger number = new BigInteger(value);
                                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                                String formattedNumber = formatter.format(number);
                                txtPromoPrice.setText(formattedNumber);
                                txtPromoPrice.setSelection(txtPromoPrice.getText().length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Parses the promo price the same way as the shelf price. The bean is read from
            // priceEditText's tag, the holder's single store for it. Completeness ignores promo
            // price, so the recolor here reflects only the other items' current state.
            txtPromoPrice.addTextChangedListener(promoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        PriceFishingItemBean productBean = (PriceFishingItemBean) priceEditText.getTag();
                        BigDecimal value = null;
                        if (!s.toString().equals("")) {
                            String val = s.toString().replaceAll(",", "").trim();
                            if (!val.toString().equals("")) {
                                value = new BigDecimal(val.toString());
                            }
                        }
                        if (productBean != null) {
                            productBean.setPromoPrice(value);
                        }
                        int position2 = (int) linearChild.getTag();
                        DProductCatBean productCatBean = mDisplayedValues.get(position2);
                        boolean isOk = isSectionCompleted(productCatBean);

                        ImageView imageView = (ImageView) parentView.get(position2);
                        if (imageView != null) {
                            if (isOk) {
                                imageView.setImageResource(R.drawable.circle_blue);
                            } else {
                                imageView.setImageResource(R.drawable.circle_red);
                            }
                        }
                        updatePromoPriceList(productCatBean, productBean, value);
                        onClickListener.onQtyTextChanged();
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Stores the raw text as the comment with no parsing, so clearing the field stores an
            // empty string rather than null. It makes no host callback and does not recolor the
            // circle.
            txtDescription.addTextChangedListener(descWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PriceFishingItemBean productBean = (PriceFishingItemBean) priceEditText.getTag();
                    if (productBean != null) {
                        productBean.setComment(s.toString());
                    }
                    int position2 = (int) linearChild.getTag();
                    DProductCatBean productCatBean = mDisplayedValues.get(position2);
                    updateDescList(productCatBean, productBean, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Renders one checked state. Checked enables the three fields and fills them from the
         * bean's shelf price, promo price and comment. Unchecked disables them, shows the initial
         * price, and clears promo price and comment. Null or negative prices show as empty. The
         * last setText for each price formats with US grouping and NumberFormat's default of at
         * most three fraction digits, so 1234.5 shows as "1,234.5" and 1234.5678 as "1,234.568".
         */
        private void checkedChild(PriceFishingItemBean productBean, RelativeLayout relativeChecked, ImageView btnChecked, EditText priceEditText, EditText promoPriceEditText, EditText txtDescription, boolean isChecked) {
            if (isChecked) {
                relativeChecked.setBackgroundResource(R.drawable.circle_blue);
                btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));
                priceEditText.setEnabled(true);
                promoPriceEditText.setEnabled(true);
                txtDescription.setEnabled(true);
                if (productBean.getShelfPrice() != null && productBean.getShelfPrice().signum() >= 0) {
                    priceEditText.setText(String.valueOf(productBean.getShelfPrice()));
                    priceEditText.setText(NumberFormat.getNumberInstance(Locale.US).format(productBean.getShelfPrice()));
                } else {
                    priceEditText.setText("");
                }

                if (productBean.getPromoPrice() != null && productBean.getPromoPrice().signum() >= 0) {
                    promoPriceEditText.setText(String.valueOf(productBean.getPromoPrice()));
                    promoPriceEditText.setText(NumberFormat.getNumberInstance(Locale.US).format(productBean.getPromoPrice()));
                } else {
                    promoPriceEditText.setText("");
                }
                txtDescription.setText(productBean.getComment());
            } else {
                relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
                btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
                priceEditText.setEnabled(false);
                promoPriceEditText.setEnabled(false);
                txtDescription.setEnabled(false);
                if (productBean.getInitialPrice() != null && productBean.getInitialPrice().signum() >= 0) {
                    priceEditText.setText(String.valueOf(productBean.getInitialPrice()));
                    priceEditText.setText(NumberFormat.getNumberInstance(Locale.US).format(productBean.getInitialPrice()));
                } else {
                    priceEditText.setText("");
                }
                promoPriceEditText.setText("");
                txtDescription.setText("");
            }
        }

        /**
         * Applies the parent row's rule to each category in mOriginalValues that has the same
         * productId. Completeness therefore covers all of the category's items even when a filter
         * shows only some of them. When no category matches, it returns true.
         */
        private boolean isSectionCompleted(DProductCatBean productCatBean) {
            boolean isOk = true;
            for (DProductCatBean objList : mOriginalValues) {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getIsChecked()) {
                            if (productItemBean.getShelfPrice() == null || productItemBean.getShelfPrice().signum() < 0) {
                                isOk = false;
                                return isOk;
                            }
                        } else {
                            isOk = false;
                            return isOk;
                        }
                    }
                }
            }
            return isOk;
        }
    }

    /**
     * Finds the item by category productId and item id in mOriginalValues and sets its checked
     * flag. The search ends after the first matching item, and when the row is bound to that same
     * object the write repeats what the bean already holds. The four update methods below use the
     * same search.
     */
    private void updateIsCheckedList(DProductCatBean productCatBean, PriceFishingItemBean productBean, Boolean value) {
        boolean isUpdated = false;
        for (DProductCatBean objList : mOriginalValues) {
            if (isUpdated) {
                break;
            } else {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getId().equals(productBean.getId())) {
                            productItemBean.setIsChecked(value);
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors a parsed shelf price into the unfiltered item; empty text arrives as null.
     */
    private void updatePriceList(DProductCatBean productCatBean, PriceFishingItemBean productBean, BigDecimal value) {
        boolean isUpdated = false;
        for (DProductCatBean objList : mOriginalValues) {
            if (isUpdated) {
                break;
            } else {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getId().equals(productBean.getId())) {
                            productItemBean.setShelfPrice(value);
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the promo price, null for empty text, in the same way.
     */
    private void updatePromoPriceList(DProductCatBean productCatBean, PriceFishingItemBean productBean, BigDecimal value) {
        boolean isUpdated = false;
        for (DProductCatBean objList : mOriginalValues) {
            if (isUpdated) {
                break;
            } else {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getId().equals(productBean.getId())) {
                            productItemBean.setPromoPrice(value);
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the comment text as typed.
     */
    private void updateDescList(DProductCatBean productCatBean, PriceFishingItemBean productBean, String value) {
        boolean isUpdated = false;
        for (DProductCatBean objList : mOriginalValues) {
            if (isUpdated) {
                break;
            } else {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getId().equals(productBean.getId())) {
                            productItemBean.setComment(value);
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the selected currency's id and rate together.
     */
    private void updateCurrency(DProductCatBean productCatBean, PriceFishingItemBean productBean, Long currencyId, BigDecimal currencyRate) {
        boolean isUpdated = false;
        for (DProductCatBean objList : mOriginalValues) {
            if (isUpdated) {
                break;
            } else {
                if (objList.getProductId().equals(productCatBean.getProductId())) {
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getId().equals(productBean.getId())) {
                            productItemBean.setCurrencyId(currencyId);
                            productItemBean.setCurrencyRate(currencyRate);
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The check-toggle tap calls this listener without a null check, so it must be set before the
     * list can be tapped.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // Filters categories by name, or their items by description
    public void filter(String charText) {
        // Matching is a case-insensitive substring test using the default locale, and empty text
        // restores every category. A category whose name matches is added whole; otherwise only
        // its matching items go into a new category, and a category with none is dropped. Example:
        // "tea" keeps "Green Tea" with all its items and only "Iced tea" from "Drinks". A null
        // name falls through to item matching.
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (DProductCatBean objList : mOriginalValues) {
                if (objList.getProductDisplayName(isDefaultLanguage) != null
                        && objList.getProductDisplayName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())) {
                    DProductCatBean objList1 = DProductCatBean.newProductCatBean(isDefaultLanguage, objList, true);
                    mDisplayedValues.add(objList1);
                } else {
                    List<PriceFishingItemBean> itemsList = new ArrayList<>();
                    for (PriceFishingItemBean productItemBean : objList.getProductsList()) {
                        if (productItemBean.getDescriptionDisplayName(isDefaultLanguage) != null
                                && productItemBean.getDescriptionDisplayName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())) {
                            PriceFishingItemBean objItem = PriceFishingItemBean.newPriceFishingItemBean(productItemBean, objList.getProductId());
                            itemsList.add(objItem);
                        }
                    }
                    if (itemsList.size() > 0) {
                        DProductCatBean objList2 = DProductCatBean.newProductCatBean(isDefaultLanguage, objList, itemsList, true);
                        mDisplayedValues.add(objList2);
                    }
                }
            }
        }
        // Hands the rebuilt list to the base adapter, so parent positions from here on index
        // mDisplayedValues, as the child listeners expect.
        setParentList(mDisplayedValues, false);
    }
}
