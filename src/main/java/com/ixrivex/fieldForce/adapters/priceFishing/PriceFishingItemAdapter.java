/*
 * Shows a collapsible two-level list of product categories and their products, where the user
 * enters a shelf price, a promo price, a comment and a currency for each product. The adapter
 * keeps two lists. mOriginalValues holds every row passed to the constructor, and mDisplayedValues
 * holds the rows now on screen, with an expanded category followed by its product rows. Tapping a
 * category inserts or removes its products in mDisplayedValues, and filter rebuilds that list from
 * mOriginalValues. Product edits are written to the bound item and then to the matching item
 * reached through mOriginalValues, and each category's status circle, remembered by position in
 * parentView, turns blue or red as its products are checked and priced. The host hears about
 * checks and price edits through OnClickListener.
 */
package com.ixrivex.fieldForce.adapters.priceFishing;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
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

/**
 * Rows are either DProductCatBean (a category, view type 1) or PriceFishingItemBean (a product,
 * view type 0). onBindViewHolder casts each row by its type, so the lists may hold only these two
 * kinds.
 */
public class PriceFishingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final List<CurrenciesObj> currenciesList;
    /**
     * filter reads this list to rebuild the rows, and the update methods and both
     * isSectionCompleted checks search its categories to find the product objects to change or
     * test.
     */
    private final List<Object> mOriginalValues;
    private final List<Object> mDisplayedValues;

    /**
     * Holds the status-circle ImageView of each bound category, keyed by the adapter position at
     * its last bind. Product rows look the circle up by the category's current position. When no
     * view is stored under that key, get returns null and the caller skips the recolor.
     */
    private final Map<Integer, View> parentView;

    /**
     * Both lists are filled from the same caller list, so they start with equal rows that point to
     * the same bean objects. Rows added to or removed from the caller's list later do not appear
     * here.
     */
    public PriceFishingItemAdapter(Activity activity, boolean isDefaultLanguage, List<Object> list, List<CurrenciesObj> currenciesList) {
        this.activity = activity;

        //this is the backed up list which never changes
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(list);

        //mDisplayedValues is the list which may contain variable data.
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(list);

        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesList = currenciesList;

        parentView = new LinkedHashMap<>();
    }

    /**
     * 1 marks a category row and 0 marks everything else. onCreateViewHolder checks for the same
     * value 1 to choose the layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDisplayedValues.get(position) instanceof DProductCatBean) {
            return 1;
        }
        return 0;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the category layout and a ParentViewHolder. Every other type falls through
        // to the product layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.price_fishing_expand_list_item, parent, false);
            return new ParentViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.price_fishing_child_expand_list_item, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Stores the position from this bind on the row view, so the click handler reads where the
        // category sat when it was last bound.
        itemView.setTag(position);

        if (holder instanceof ParentViewHolder) {
            DProductCatBean list = (DProductCatBean) mDisplayedValues.get(position);
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            parentViewHolder.bind(position, list);

            ImageView expand_arrow = parentViewHolder.getExpand_arrow();
            // The category bean is kept as the arrow's tag, and the click handler reads it back
            // from there to test and flip its expanded flag.
            expand_arrow.setTag(list);

            // Toggles the category. When it is expanded, the product rows that follow it are
            // removed. Otherwise its products are inserted right after it. notifyDataSetChanged
            // then rebinds every row, so the arrows, the row tags and the parentView entries
            // follow the new layout.
            itemView.setOnClickListener(c -> {
                int pos = (int) itemView.getTag();
                DProductCatBean category = (DProductCatBean) expand_arrow.getTag();

                List<PriceFishingItemBean> productsList = ((DProductCatBean) mDisplayedValues.get(position)).getProductsList();

                if (category.isInitiallyExpanded()) {
                    // Removes the product rows shown directly after the category, up to the next
                    // category or the end of the list.
                    int shownCount = 0;
                    // Counts only the rows actually shown below the category. Example: with rows
                    // [A, a1, a2, B] and pos 0, index 3 holds category B, so the loop stops with
                    // shownCount 2.
                    while (pos + shownCount + 1 < mDisplayedValues.size() && !(mDisplayedValues.get(pos + shownCount + 1) instanceof DProductCatBean)) {
                        shownCount++;
                    }
                    removeFrom(pos, shownCount);
                } else {
                    addInFrontOf(pos, productsList);
                }
                // The flag is flipped after the rows change, so it matches what is now shown. bind
                // reads it to choose the arrow icon.
                category.setInitiallyExpanded(!category.isInitiallyExpanded());
                notifyDataSetChanged();
            });
        } else {
            // Any row that is not a category is bound as a product.
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            PriceFishingItemBean child = (PriceFishingItemBean) mDisplayedValues.get(position);
            childViewHolder.bind(child);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the number of rows currently displayed, including both category and product
        // rows.
        return mDisplayedValues != null ? mDisplayedValues.size() : 0;
    }

    /**
     * Inserts the products directly after the row at position and keeps their order. For position
     * 4 and three products, they land at 5, 6 and 7. Only mDisplayedValues changes, so the caller
     * must notify the adapter afterwards.
     */
    public void addInFrontOf(int position, List<PriceFishingItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mDisplayedValues.add(position + i + 1, list.get(i));
        }
    }

    /**
     * Removes the count rows that follow position. Index position + 1 is used every time because
     * each removal shifts the next row into that slot, and the row at position stays. For position
     * 2 and count 3, the rows first at 3, 4 and 5 are removed. The caller must notify the adapter.
     */
    public void removeFrom(int position, int count) {
        for (int i = 0; i < count; i++) {
            mDisplayedValues.remove(position + 1);
        }
    }

    /**
     * Returns the index in mDisplayedValues of the first category row with this productId. Product
     * rows use it to find their category's circle in parentView. A null id, or no match, gives 0.
     */
    public int getItemPosition(Integer productId) {
        if (mDisplayedValues == null || productId == null) {
            return 0;
        }

        for (int i = 0; i < mDisplayedValues.size(); i++) {
            if (mDisplayedValues.get(i) instanceof DProductCatBean) {
                DProductCatBean object = (DProductCatBean) mDisplayedValues.get(i);
                if (object != null && object.getProductId().equals(productId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    //-- Children --------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void updateIsCheckedList(PriceFishingItemBean selectedProduct, Boolean isChecked) {
        // Finds the category in mOriginalValues whose productId equals the product's, then the
        // product inside it with the same id, and sets its checked flag. The caller has already
        // set the flag on the bound item, so both carry the change even when they are separate
        // objects. A product with the same id under a different category is not touched.
        boolean found = false;
        for (Object object : mOriginalValues) {
            if (object instanceof DProductCatBean) {
                DProductCatBean data = (DProductCatBean) object;
                // This test runs at the start of each category, so after a match the loop stops
                // when it reaches the next category, not at once. Rows that are not categories are
                // skipped by the instanceof test.
                if (found) {
                    break;
                }

                if (data.getProductId().equals(selectedProduct.getProductId())) {
                    List<PriceFishingItemBean> productsList = data.getProductsList();
                    for (PriceFishingItemBean product : productsList) {
                        if (product.getId().equals(selectedProduct.getId())) {
                            product.setIsChecked(isChecked);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same lookup as updateIsCheckedList to store the shelf price. A null price, sent
     * when the field is emptied, clears the stored value. When nothing matches, nothing changes.
     */
    private void updatePriceList(PriceFishingItemBean selectedProduct, BigDecimal price) {
        boolean found = false;
        for (Object object : mOriginalValues) {
            if (object instanceof DProductCatBean) {
                DProductCatBean data = (DProductCatBean) object;
                if (found) {
                    break;
                }
                if (data.getProductId().equals(selectedProduct.getProductId())) {
                    List<PriceFishingItemBean> productsList = data.getProductsList();
                    for (PriceFishingItemBean product : productsList) {
                        if (product.getId().equals(selectedProduct.getId())) {
                            product.setShelfPrice(price);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same category-then-product lookup to store the promo price. A null price clears it.
     */
    private void updatePromoPriceList(PriceFishingItemBean selectedProduct, BigDecimal price) {
        boolean found = false;
        for (Object object : mOriginalValues) {
            if (object instanceof DProductCatBean) {
                DProductCatBean data = (DProductCatBean) object;
                if (found) {
                    break;
                }
                if (data.getProductId().equals(selectedProduct.getProductId())) {
                    List<PriceFishingItemBean> productsList = data.getProductsList();
                    for (PriceFishingItemBean product : productsList) {
                        if (product.getId().equals(selectedProduct.getId())) {
                            product.setPromoPrice(price);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the comment with the same lookup. The watcher passes the whole field text on every
     * keystroke, so the last change wins.
     */
    private void updateDescList(PriceFishingItemBean selectedProduct, String comment) {
        boolean found = false;
        for (Object object : mOriginalValues) {
            if (object instanceof DProductCatBean) {
                DProductCatBean data = (DProductCatBean) object;
                if (found) {
                    break;
                }
                if (data.getProductId().equals(selectedProduct.getProductId())) {
                    List<PriceFishingItemBean> productsList = data.getProductsList();
                    for (PriceFishingItemBean product : productsList) {
                        if (product.getId().equals(selectedProduct.getId())) {
                            product.setComment(comment);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the currency group id and its rate in one step, so the two stay paired. The spinner
     * handler passes the group and current rate of the chosen entry.
     */
    private void updateCurrency(PriceFishingItemBean selectedProduct, Long currencyId, BigDecimal currencyRate) {
        boolean found = false;
        for (Object object : mOriginalValues) {
            if (object instanceof DProductCatBean) {
                DProductCatBean data = (DProductCatBean) object;
                if (found) {
                    break;
                }
                if (data.getProductId().equals(selectedProduct.getProductId())) {
                    List<PriceFishingItemBean> productsList = data.getProductsList();
                    for (PriceFishingItemBean product : productsList) {
                        if (product.getId().equals(selectedProduct.getId())) {
                            product.setCurrencyId(currencyId);
                            product.setCurrencyRate(currencyRate);
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before the user checks a product or edits a price, because those handlers
     * call the listener directly.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    /**
     * onChecked fires after a product's checked state toggles. onQtyTextChanged fires after a
     * shelf or promo price edit. Comment and currency changes fire neither.
     */
    public interface OnClickListener {
        void onChecked();

        void onQtyTextChanged();
    }

    /**
     * Binds one category row, which has a title, a status circle and an expand arrow.
     */
    class ParentViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;
        private final ImageView circle_image;
        private final ImageView expand_arrow;

        ParentViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.parent_list_item_text);
            titleTextView.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.circle_image = itemView.findViewById(R.id.circle_image);
            this.expand_arrow = itemView.findViewById(R.id.expand_arrow);
        }

        /**
         * The circle is blue when the category counts as completed and red otherwise. The arrow
         * points down when expanded and up when collapsed. The circle view is stored under this
         * position, so product rows can recolor it later without a rebind.
         */
        void bind(int position, DProductCatBean data) {
            titleTextView.setTag(data);
            titleTextView.setText(data.getProductDisplayName(isDefaultLanguage));

            boolean completed = isSectionCompleted(data);
            if (completed) {
                circle_image.setImageResource(R.drawable.circle_blue);
            } else {
                circle_image.setImageResource(R.drawable.circle_red);
            }
            if (data.isInitiallyExpanded()) {
                expand_arrow.setImageResource(R.drawable.ic_down_arrow);
            } else {
                expand_arrow.setImageResource(R.drawable.ic_up_arrow);
            }

            parentView.put(position, circle_image);
        }

        public ImageView getExpand_arrow() {
            return expand_arrow;
        }

        /**
         * Stops at the first product that is unchecked, has no shelf price or has a negative one.
         * An empty product list leaves the result true, so an empty category shows blue. Example:
         * two checked products priced 10 and null give false at the second one.
         */
        private boolean isSectionCompleted(DProductCatBean productCatBean) {
            boolean isCompleted = true;

            List<PriceFishingItemBean> productsList = productCatBean.getProductsList();
            for (PriceFishingItemBean item : productsList) {
                Boolean isChecked = item.getIsChecked();
                BigDecimal shelfPrice = item.getShelfPrice();

                if (isChecked && shelfPrice != null && shelfPrice.signum() >= 0) {
                    continue;
                }
                isCompleted = false;
                break;
            }
            return isCompleted;
        }
    }

    /**
     * Binds one product row. The bound item is kept as priceEditText's tag, and every listener
     * reads it from there, so each acts on whatever item the holder now shows.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout relativeChecked;
        private final ImageView btnChecked;
        private final TextView child_list_item_text;
        private final EditText priceEditText;
        private final Spinner spCurrency;
        private final TextView lblCurrency;
        private final EditText txtPromoPrice;
        private final EditText txtDescription;
        /**
         * True only while checkedChild runs. The three text watchers return at once while it is
         * set, so filling the fields from the item neither writes back nor notifies the host.
         */
        private boolean updatingFields;
        /**
         * The three watchers are kept in these fields so the next bind can remove exactly the ones
         * this bind added.
         */
        private TextWatcher priceWatcher;
        private TextWatcher promoWatcher;
        private TextWatcher descWatcher;

        ChildViewHolder(View itemView) {
            super(itemView);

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

            TextView lblPrice = itemView.findViewById(R.id.lblPrice);
            lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            TextView lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
            lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
            txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        /**
         * Sets up every listener again on each bind, because RecyclerView reuses holders for
         * different products.
         */
        void bind(PriceFishingItemBean data) {
            relativeChecked.setTag(data.getIsChecked());
            child_list_item_text.setText(data.getDescriptionDisplayName(isDefaultLanguage));
            // A product flagged as promo has its shelf price moved into the promo price, then its
            // shelf price and flag are cleared. A later bind sees the null flag and leaves the
            // prices alone, so the move happens once per item. Example: shelf 1500 with the flag
            // true becomes promo 1500 with no shelf price.
            if (data.getIsPromo() != null) {
                if (data.getIsPromo()) {
                    data.setPromoPrice(data.getShelfPrice());
                    data.setShelfPrice(null);
                    data.setIsPromo(null);
                }
            }

            // The tag is set before any listener is attached. The spinner, the check toggle and
            // all the watchers fetch the current item from here.
            priceEditText.setTag(data);
            // The watchers of an earlier bind go first, so each field keeps only one.
            priceEditText.removeTextChangedListener(priceWatcher);
            txtPromoPrice.removeTextChangedListener(promoWatcher);
            txtDescription.removeTextChangedListener(descWatcher);

            //--Set/Update currency spinner
            CurrencyTypeSpinnerAdapter currencyTypeSpinnerAdapter = new CurrencyTypeSpinnerAdapter(activity, currenciesList, isDefaultLanguage);
            spCurrency.setAdapter(currencyTypeSpinnerAdapter);

            // A stored currency id is matched against each entry's currency group. When no id is
            // stored, the entry marked isDefault is used. If no entry matches, the selection, tag
            // and label are not set here.
            Long currencyGroup = data.getCurrencyId();
            if (currencyGroup != null) {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currencyGroup.equals(currenciesList.get(i).getCurrencyGroup())) {
                        spCurrency.setSelection(i);

                        // The chosen entry is kept as the spinner's tag, and its symbol is shown
                        // in lblCurrency.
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
            // Writes the chosen entry's group and rate to the item now tagged on priceEditText,
            // then to its match in mOriginalValues.
            spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spCurrency.setTag(currenciesList.get(position));

                    Long currencyGroup = currenciesList.get(position).getCurrencyGroup();
                    BigDecimal currencyRate = currenciesList.get(position).getCurrentRate();

                    PriceFishingItemBean data = (PriceFishingItemBean) priceEditText.getTag();
                    if (data != null) {
                        data.setCurrencyId(currencyGroup);
                        data.setCurrencyRate(currencyRate);
                    }

                    updateCurrency(data, currencyGroup, currencyRate);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spCurrency.setPopupBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.lang_selector));
            spCurrency.setEnabled(true);
            // The spinner is fully set up but hidden. The selected currency is shown only through
            // lblCurrency.
            spCurrency.setVisibility(View.GONE);

            //--Set background color
            boolean isChecked = data.getIsChecked();
            // Applies the checked or unchecked look and field values from the item before the
            // toggle listener is attached.
            checkedChild(data, relativeChecked, btnChecked, priceEditText, txtPromoPrice, txtDescription, isChecked);
            // The current state lives in relativeChecked's tag, seeded from the item at bind, so a
            // tap reads and flips that tag. The item, its match in mOriginalValues, the category
            // circle and the host are then updated in that order.
            relativeChecked.setOnClickListener(v -> {
                boolean state = (boolean) relativeChecked.getTag();
                relativeChecked.setTag(!state);

                PriceFishingItemBean product = (PriceFishingItemBean) priceEditText.getTag();
                checkedChild(product, relativeChecked, btnChecked, priceEditText, txtPromoPrice, txtDescription, !state);

                product.setIsChecked(!state);

                updateIsCheckedList(product, !state);

                boolean sectionCompleted = isSectionCompleted(product.getProductId());
                // Looks up the circle by the category's current row. When parentView holds no view
                // there, the recolor is skipped, and the category's next bind sets the color.
                ImageView imageView = (ImageView) parentView.get(getItemPosition(product.getProductId()));
                if (imageView != null) {
                    if (sectionCompleted) {
                        imageView.setImageResource(R.drawable.circle_blue);
                    } else {
                        imageView.setImageResource(R.drawable.circle_red);
                    }
                }
                onClickListener.onChecked();
            });

            //--Adding comma separator
            priceEditText.setOnFocusChangeListener((v, gainFocus) -> {
                // When the field loses focus, its digits are regrouped with US thousands
                // separators, so 1234567 becomes 1,234,567. BigInteger does not accept a decimal
                // point, so a value such as 12.5 throws. The catch handles it and the text stays
                // as typed.
                if (!gainFocus) {
                    try {
                        String value = priceEditText.getText().toString().replaceAll(",", "").trim();
                        if (!value.equals("")) {
                            BigInteger number = new BigInteger(value);
                            priceEditText.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                            // Moves the cursor to the end. The setText above also fires the price
                            // watcher, which strips the commas and stores the same value again.
                            priceEditText.setSelection(priceEditText.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Every change, including the comma regrouping, is parsed with commas removed, and an
            // empty field stores null. If BigDecimal cannot parse the text it throws before
            // anything is stored, and the catch leaves the item's previous price in place.
            priceEditText.addTextChangedListener(priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        PriceFishingItemBean product = (PriceFishingItemBean) priceEditText.getTag();

                        // Skips text set by checkedChild, so those programmatic edits are not
                        // saved or reported.
                        if (updatingFields) {
                            return;
                        }
                        BigDecimal shelfPrice = null;
                        if (!s.toString().equals("")) {
                            CharSequence sequence = s.toString().replaceAll(",", "").trim();
                            if (!sequence.toString().equals("")) {
                                shelfPrice = new BigDecimal(sequence.toString());
                            }
                        }

                        // With a bound item, the new price is saved to it, the category circle is
                        // recolored, the match in mOriginalValues is updated and the host is
                        // notified, in that order.
                        if (product != null) {
                            product.setShelfPrice(shelfPrice);

                            boolean sectionCompleted = isSectionCompleted(product.getProductId());
                            ImageView imageView = (ImageView) parentView.get(getItemPosition(product.getProductId()));
                            if (imageView != null) {
                                if (sectionCompleted) {
                                    imageView.setImageResource(R.drawable.circle_blue);
                                } else {
                                    imageView.setImageResource(R.drawable.circle_red);
                                }
                            }

                            updatePriceList(product, shelfPrice);

                            onClickListener.onQtyTextChanged();
                        }
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            txtPromoPrice.setOnFocusChangeListener((v, gainFocus) -> {
                // Regroups the promo price with US separators when the field loses focus, using
                // the same rules as the shelf price field.
                if (!gainFocus) {
                    try {
                        String value = txtPromoPrice.getText().toString().replaceAll(",", "").trim();
                        if (!value.equals("")) {
                            BigInteger number = new BigInteger(value);
                            txtPromoPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                            txtPromoPrice.setSelection(txtPromoPrice.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Follows the price watcher, but for the promo price. The completion check looks only
            // at the checked flag and the shelf price, yet the circle is refreshed here too.
            txtPromoPrice.addTextChangedListener(promoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The item is read from priceEditText's tag, which is the only place the
                        // holder keeps it.
                        PriceFishingItemBean product = (PriceFishingItemBean) priceEditText.getTag();

                        if (updatingFields) {
                            return;
                        }
                        BigDecimal promoPrice = null;
                        if (!s.toString().equals("")) {
                            CharSequence sequence = s.toString().replaceAll(",", "").trim();
                            if (!sequence.toString().equals("")) {
                                promoPrice = new BigDecimal(sequence.toString());
                            }
                        }

                        if (product != null) {
                            product.setPromoPrice(promoPrice);

                            boolean sectionCompleted = isSectionCompleted(product.getProductId());
                            ImageView imageView = (ImageView) parentView.get(getItemPosition(product.getProductId()));
                            if (imageView != null) {
                                if (sectionCompleted) {
                                    imageView.setImageResource(R.drawable.circle_blue);
                                } else {
                                    imageView.setImageResource(R.drawable.circle_red);
                                }
                            }

                            updatePromoPriceList(product, promoPrice);

                            onClickListener.onQtyTextChanged();
                        }
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Saves the comment on every change. Unlike the price watchers, it does not recolor
            // the circle or notify the host.
            txtDescription.addTextChangedListener(descWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (updatingFields) {
                        return;
                    }
                    PriceFishingItemBean product = (PriceFishingItemBean) priceEditText.getTag();
                    if (product != null) {
                        product.setComment(s.toString());
                    }
                    updateDescList(product, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        /**
         * Raises updatingFields for its whole run, so none of its setText calls reach the
         * watchers. A checked row enables its fields and shows the item's shelf and promo prices
         * with US grouping, plus its comment. For example, 2500.5 shows as 2,500.5 and 1.23456
         * shows as 1.235, because at most three decimals are kept. An unchecked row disables its
         * fields, shows the initial price and empties the promo and comment fields. Because the
         * watchers are muted, those emptied fields are not written back to the item.
         */
        private void checkedChild(PriceFishingItemBean data, RelativeLayout relativeChecked, ImageView btnChecked, EditText priceEditText, EditText promoEditText, EditText txtDescription, boolean isChecked) {
            updatingFields = true;
            if (isChecked) {
                relativeChecked.setBackgroundResource(R.drawable.circle_blue);
                btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));

                priceEditText.setEnabled(true);
                promoEditText.setEnabled(true);
                txtDescription.setEnabled(true);
                if (data.getShelfPrice() != null && data.getShelfPrice().signum() >= 0) {
                    priceEditText.setText(String.valueOf(data.getShelfPrice()));
                    String temp = NumberFormat.getNumberInstance(Locale.US).format(data.getShelfPrice());
                    priceEditText.setText(temp);
                } else {
                    priceEditText.setText("");
                }
                if (data.getPromoPrice() != null && data.getPromoPrice().signum() >= 0) {
                    promoEditText.setText(String.valueOf(data.getPromoPrice()));
                    String temp = NumberFormat.getNumberInstance(Locale.US).format(data.getPromoPrice());
                    promoEditText.setText(temp);
                } else {
                    promoEditText.setText("");
                }
                txtDescription.setText(data.getComment());
            } else {
                relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
                btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));

                priceEditText.setEnabled(false);
                promoEditText.setEnabled(false);
                txtDescription.setEnabled(false);
                if (data.getInitialPrice() != null && data.getInitialPrice().signum() >= 0) {
                    priceEditText.setText(String.valueOf(data.getInitialPrice()));
                    String temp = NumberFormat.getNumberInstance(Locale.US).format(data.getInitialPrice());
                    priceEditText.setText(temp);
                } else {
                    priceEditText.setText("");
                }
                promoEditText.setText("");
                txtDescription.setText("");
            }
            // From here on, user edits reach the watchers again.
            updatingFields = false;
        }

        /**
         * Applies the same rule as the category holder's check, but finds the category in
         * mOriginalValues by productId, because a product row knows only its category id. Every
         * category with that id is tested. When no category matches, the result stays true.
         */
        private boolean isSectionCompleted(Integer productId) {
            boolean isCompleted = true;
            for (Object object : mOriginalValues) {
                if (object instanceof DProductCatBean) {
                    DProductCatBean data = (DProductCatBean) object;
                    if (data.getProductId().equals(productId)) {
                        List<PriceFishingItemBean> productsList = data.getProductsList();
                        for (PriceFishingItemBean item : productsList) {
                            Boolean isChecked = item.getIsChecked();
                            BigDecimal shelfPrice = item.getShelfPrice();

                            if (isChecked && shelfPrice != null && shelfPrice.signum() >= 0) {
                                continue;
                            }
                            isCompleted = false;
                            break;
                        }
                    }
                }
            }
            return isCompleted;
        }
    }
    //--------------------------------------------------------------------------------------------------------------------------------------------------

    //--Needed method for filtering values
    public void filter(String keyword) {
        // An empty keyword restores the full list with all categories collapsed
        mDisplayedValues.clear();

        if (keyword.length() == 0) {
            for (Object values : mOriginalValues) {
                if (values instanceof DProductCatBean) {
                    DProductCatBean bean = (DProductCatBean) values;
                    bean.setInitiallyExpanded(false);
                }
            }

            // Restores the rows to the list the constructor received.
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // A non-empty keyword does a case-insensitive substring search. A category whose name
            // matches is shown with all its products. Otherwise the category is added once, just
            // before its first matching product, and only the matching products follow it.
            // Example: keyword "tea" with category "Drinks" holding "Green Tea" and "Cola" yields
            // the rows Drinks, Green Tea.
            for (Object values : mOriginalValues) {
                if (values instanceof DProductCatBean) {
                    DProductCatBean bean = (DProductCatBean) values;
                    // Every category is marked expanded, including those left out, so tapping a
                    // shown category removes its rows instead of inserting a second copy.
                    bean.setInitiallyExpanded(true);

                    if (bean.getProductDisplayName(isDefaultLanguage) != null && bean.getProductDisplayName(isDefaultLanguage).toLowerCase().contains(keyword.toLowerCase())) {
                        mDisplayedValues.add(bean);
                        List<PriceFishingItemBean> productsList = bean.getProductsList();
                        mDisplayedValues.addAll(productsList);
                    } else {
                        boolean isListValueUpdated = false;

                        List<PriceFishingItemBean> productsList = bean.getProductsList();
                        for (PriceFishingItemBean productChild : productsList) {
                            if (productChild.getDescriptionDisplayName(isDefaultLanguage) != null && productChild.getDescriptionDisplayName(isDefaultLanguage).toLowerCase().contains(keyword.toLowerCase())) {
                                if (!isListValueUpdated) {
                                    isListValueUpdated = true;
                                    mDisplayedValues.add(bean);
                                }
                                mDisplayedValues.add(productChild);
                            }
                        }
                    }
                }
            }
        }
        // Every row may have moved, so the whole data set is refreshed instead of single items.
        notifyDataSetChanged(); // Finally refresh the view
    }
}
