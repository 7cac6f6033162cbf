/*
 * Binds a list of products to audit rows where the user marks each product as Yes, No, NL, Low or
 * OVS, optionally with a quantity, an unavailability reason and a shelf capacity. Each full bind
 * looks the product up in the shared productAuditMap under its "sectionId-id" key and draws the
 * row from that entry. The bound product is stored in the title view's tag, and every listener
 * reads that tag when it fires, updates the product, and through updateData adds it to the map the
 * first time it changes. The two filter methods rebuild the displayed list from the original list.
 * Once the first level is confirmed, rows are drawn grey with their controls disabled.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;
import com.ixrivex.fieldForce.views.productHelper.ProductHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter for the product audit list of a RecyclerView.
 */
public class ProductAuditAdapter extends RecyclerView.Adapter<ProductAuditAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * Used to inflate rows, load fonts, colours and strings, and close the keyboard.
     */
    private final Activity activity;
    /**
     * Passed to every getDisplayName and getCurrencyDisplaySymbol call to pick which language's
     * text is shown.
     */
    private final boolean isDefaultLanguage;
    /**
     * When true, the Yes control is a focusable text field that records a quantity and is selected
     * by gaining focus. When false, it is a click target with no quantity.
     */
    private final boolean hasYesQtyAudit;
    /**
     * Applied once per holder in the DataObjectHolder constructor: true hides the Low column.
     */
    private final boolean removeLowAudit;
    /**
     * Same as removeLowAudit, but true hides the NL column.
     */
    private final boolean removeNLAudit;
    /**
     * Opposite polarity to the two remove flags: the OVS column is shown only when this is true.
     */
    private final boolean hasOverStockAudit;
    /**
     * Read on each bind: when true, a row shows its entry from latestProductAudit, if one exists.
     */
    private final boolean showLatestAudit;
    private final boolean showShelfCapacity;
    /**
     * When true, a row shows a price only if the product has a price and a currency matching one
     * of the currencies.
     */
    private final boolean showSellingPriceAudit;
    private final boolean showSkuImageInAudit;
    /**
     * When true, selecting No reveals the reason picker row under the options.
     */
    private final boolean hasUnavailabilityReasonMandatory;

    /**
     * Called when a reason picker is tapped. It must be set through setOnItemClickListener before
     * that, because initUnavailabilityReasons calls it without a null check.
     */
    private OnClickListener onClickListener;
    /**
     * Full product list, copied at construction. Both filter methods rebuild mDisplayedValues from
     * it, so neither filter narrows the result of the other.
     */
    private final List<ProductBean> mOriginalValues;
    /**
     * The currently shown subset. Adapter positions, getItemCount and the fast-scroll bubble all
     * index this list.
     */
    private final List<ProductBean> mDisplayedValues;
    /**
     * Held by reference, so entries added by updateData are visible to whoever passed the map in.
     * The key is sectionId, "-", id; for id 7 in section 3 it is "3-7". Having a key is what
     * filter(boolean) treats as audited.
     */
    private final TreeMap<String, ProductBean> productAuditMap;
    /**
     * The key order is the reverse of productAuditMap, with a different separator: id 7 in section
     * 3 is looked up as "7##3". The value is shown after the latestAudit label.
     */
    private Map<String, String> latestProductAudit;
    /**
     * Keyed by product id alone. The entry's shelf capacity becomes the hint of the capacity
     * field.
     */
    private final Map<Long, ShelfCapacityBean> shelfCapacityMap;
    private final List<CurrenciesObj> currencies;
    private final ImagePopup imagePopup;
    /**
     * Changed by setFirstLevelConfirmed. It takes effect only on rows bound afterwards, since the
     * setter does not notify.
     */
    private boolean firstLevelConfirmed;
    /**
     * Stamped on each product passed to updateData.
     */
    private final Long firstLevelId;

    public interface OnClickListener {
        /**
         * Receives the row's binding adapter position and the reason TextView of that row.
         */
        void onAddReason(Integer position, TextView view);
    }

    /**
     * The list's elements are copied into two new lists, so later changes to the passed list do
     * not add or remove rows. The products themselves are shared, though. The maps, currencies and
     * imagePopup are kept by reference.
     */
    public ProductAuditAdapter(Activity activity, boolean isDefaultLanguage, List<ProductBean> list, boolean hasYesQtyAudit,
                               boolean removeLowAudit, boolean removeNLAudit, boolean hasOverStockAudit,
                               boolean showLatestAudit, boolean showShelfCapacity, boolean showSellingPriceAudit, boolean showSkuImageInAudit,
                               boolean firstLevelConfirmed, boolean hasUnavailabilityReasonMandatory, Long firstLevelId,
                               TreeMap<String, ProductBean> productAuditMap, Map<String, String> latestProductAudit,
                               Map<Long, ShelfCapacityBean> shelfCapacityMap, List<CurrenciesObj> currencies, ImagePopup imagePopup) {
        super();
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.hasYesQtyAudit = hasYesQtyAudit;
        this.removeLowAudit = removeLowAudit;
        this.removeNLAudit = removeNLAudit;
        this.hasOverStockAudit = hasOverStockAudit;
        this.showLatestAudit = showLatestAudit;
        this.showShelfCapacity = showShelfCapacity;
        this.showSellingPriceAudit = showSellingPriceAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        this.firstLevelConfirmed = firstLevelConfirmed;
        this.hasUnavailabilityReasonMandatory = hasUnavailabilityReasonMandatory;
        this.firstLevelId = firstLevelId;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(list);
        mDisplayedValues.addAll(list);
        this.productAuditMap = productAuditMap;
        this.latestProductAudit = latestProductAudit;
        this.shelfCapacityMap = shelfCapacityMap;
        this.currencies = currencies;
        this.imagePopup = imagePopup;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches it.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_product_audit_item, viewGroup, false);
        return new DataObjectHolder(view);
    }

    /**
     * Looks up the row views once and sets their fonts. Column visibility and the Yes input mode
     * are fixed here from the final flags, so binds only change colours, text, listeners and the
     * enabled state.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearImg;
        private final TextView txtTitle;
        private final TextView txtPrice;
        private final TextView txtLatestAudit;
        private final LinearLayout linearShelfCapacity;
        private final EditText txtShelfCapacity;


        private final RelativeLayout relativeYes;
        private final EditText btnYes;


        private final RelativeLayout relativeNo;
        private final TextView btnNo;

        private final RelativeLayout relativeLow;
        private final EditText btnLow;


        private final RelativeLayout relativeNL;
        private final TextView btnNL;


        private final RelativeLayout relativeOVS;
        private final EditText btnOVS;

        private final RelativeLayout reasonRelative;
        private final TextView reasonSpinner;
        private final ImageView reasonClear;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearImg = itemView.findViewById(R.id.linearImg);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtLatestAudit = itemView.findViewById(R.id.txtLatestAudit);
            txtLatestAudit.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearShelfCapacity = itemView.findViewById(R.id.linearShelfCapacity);
            TextView lblShelfCapacity = itemView.findViewById(R.id.lblShelfCapacity);
            lblShelfCapacity.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtShelfCapacity = itemView.findViewById(R.id.txtShelfCapacity);
            txtShelfCapacity.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeYes = itemView.findViewById(R.id.relativeYes);
            btnYes = itemView.findViewById(R.id.btnYes);
            btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
            // A focusable but non-clickable Yes is selected by its focus listener in the full
            // bind. A clickable, non-focusable Yes uses the click listener instead and takes no
            // typed quantity.
            if (hasYesQtyAudit) {
                btnYes.setFocusable(true);
                btnYes.setClickable(false);
            } else {
                btnYes.setFocusable(false);
                btnYes.setClickable(true);
            }

            relativeNo = itemView.findViewById(R.id.relativeNo);
            btnNo = itemView.findViewById(R.id.btnNo);
            btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

            LinearLayout linearLow = itemView.findViewById(R.id.linearLow);
            relativeLow = itemView.findViewById(R.id.relativeLow);
            btnLow = itemView.findViewById(R.id.btnLow);
            btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));
            // GONE rather than INVISIBLE, so the remaining columns take up the freed space.
            if (removeLowAudit) {
                linearLow.setVisibility(View.GONE);
            } else {
                linearLow.setVisibility(View.VISIBLE);
            }

            LinearLayout linearNL = itemView.findViewById(R.id.linearNL);
            relativeNL = itemView.findViewById(R.id.relativeNL);
            btnNL = itemView.findViewById(R.id.btnNL);
            btnNL.setTypeface(AppHelper.getTypefaceMedium(activity));
            if (removeNLAudit) {
                linearNL.setVisibility(View.GONE);
            } else {
                linearNL.setVisibility(View.VISIBLE);
            }

            LinearLayout linearOVS = itemView.findViewById(R.id.linearOVS);
            relativeOVS = itemView.findViewById(R.id.relativeOVS);
            btnOVS = itemView.findViewById(R.id.btnOVS);
            btnOVS.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The inverse test of the two remove flags: OVS is hidden unless it is enabled.
            if (hasOverStockAudit) {
                linearOVS.setVisibility(View.VISIBLE);
            } else {
                linearOVS.setVisibility(View.GONE);
            }

            // The reason row starts in the layout's own state. Binds show it only through setNo
            // and hide it through setDefaultValue or setNo.
            reasonRelative = itemView.findViewById(R.id.reasonRelative);
            reasonSpinner = itemView.findViewById(R.id.reasonSpinner);
            reasonSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            reasonClear = itemView.findViewById(R.id.reasonClear);
        }
    }

    /**
     * Applies an unavailability reason passed as payload to the bound product.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int pos, List<Object> payload) {
        // Partial bind. A non-empty payload whose first element is an ISpinner is applied as the
        // product's unavailability reason without redrawing the rest of the row. Any other
        // non-empty payload is ignored.
        try {
            if (!payload.isEmpty()) {
                if (payload.get(0) instanceof ISpinner) {
                    final ISpinner iSpinner = (ISpinner) payload.get(0);
                    // The product comes from the tag set by the last full bind, so the reason goes
                    // to the product this row currently shows, which may be the productAuditMap
                    // entry.
                    final ProductBean productBeanNew = (ProductBean) holder.txtTitle.getTag();

                    if (iSpinner != null && productBeanNew != null) {
                        // A reason with the same fieldId as the current one is skipped. Selecting
                        // reason 4 twice therefore changes nothing the second time, while a change
                        // from 4 to 5 rewrites the product and the label.
                        if (productBeanNew.getUnavailabilityReasonSelected() == null
                                || !iSpinner.getFieldId().equals(productBeanNew.getUnavailabilityReasonSelected().getFieldId())) {
                            // The ISpinner is cast to ReasonBean. Any other implementation throws,
                            // and the catch below ends the update.
                            productBeanNew.setUnavailabilityReasonSelected(((ReasonBean) iSpinner));
                            productBeanNew.setUnavailabilityReasonId(iSpinner.getFieldId());
                            holder.reasonSpinner.setText(productBeanNew.getUnavailabilityReasonSelected()
                                    .getDisplayName(isDefaultLanguage));
                            holder.reasonSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                            // The clear icon appears only once a reason is set. Tapping it runs
                            // resetUnavailabilityReason through the listener from
                            // initUnavailabilityReasons.
                            holder.reasonClear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // An empty payload list makes RecyclerView.Adapter's default fall through to the
                // two-argument full bind.
                super.onBindViewHolder(holder, pos, payload);
            }
        } catch (Exception e) {
            // Any exception in the payload path is caught here and not rethrown, so the caller
            // gets no signal that the reason was not applied.
            Log.d("", "");
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int pos) {
        // pos indexes the filtered list, not mOriginalValues.
        ProductBean productBeanNew = mDisplayedValues.get(pos);
        if (productBeanNew != null) {
            // An already audited product is drawn from its map entry rather than the list element,
            // so edits made in earlier binds survive scrolling and filtering.
            if (productAuditMap != null && productAuditMap.get(productBeanNew.getSectionId() + "-" + productBeanNew.getId()) != null) {
                productBeanNew = productAuditMap.get(productBeanNew.getSectionId() + "-" + productBeanNew.getId());
            } else {
                // A product with no map entry is reset with availabilityNone before drawing, so
                // the row does not show state left on the list object.
                productBeanNew.updateProductBean(Availability.availabilityNone);
            }
            if (productBeanNew != null) {
                // The tag must be set before the state calls below, because setDefaultValue,
                // resetUnavailabilityReason and initUnavailabilityReasons read the product from
                // it, as do all listeners.
                holder.txtTitle.setTag(productBeanNew);
                holder.txtTitle.setText(productBeanNew.getDisplayName(isDefaultLanguage));
                ProductHelper.showProductImage(activity, showSkuImageInAudit, holder.linearImg,
                        imagePopup, productBeanNew.getThumbnailUrl(), productBeanNew.getImgUrl());
                // Holders are reused, so price, latest audit and shelf capacity are hidden first
                // and shown again only when their conditions hold for this product.
                holder.txtPrice.setVisibility(View.GONE);
                if (showSellingPriceAudit && currencies != null && currencies.size() > 0
                        && productBeanNew.getPrice() != null && productBeanNew.getCurrency() != null) {
                    // Uses the first currency whose group equals the product's currency. With no
                    // match, the price stays hidden.
                    CurrenciesObj currencyFinal = null;
                    for (CurrenciesObj currency : currencies) {
                        if (currency.getCurrencyGroup().equals(productBeanNew.getCurrency())) {
                            currencyFinal = currency;
                            break;
                        }
                    }
                    if (currencyFinal != null) {
                        // The text is the amount rounded by CurrencyHelper to the currency's
                        // decimal points, then a space, then the display symbol.
                        String priceFinal = CurrencyHelper.setDecimalFormat(productBeanNew.getPrice(),
                                currencyFinal.getDecimalPoints())
                                + " " + currencyFinal.getCurrencyDisplaySymbol(isDefaultLanguage);
                        holder.txtPrice.setText(priceFinal);
                        holder.txtPrice.setVisibility(View.VISIBLE);
                    }
                }
                holder.txtLatestAudit.setVisibility(View.GONE);
                if (showLatestAudit && latestProductAudit != null
                        && latestProductAudit.get(productBeanNew.getId() + "##" + productBeanNew.getSectionId()) != null) {
                    // Shows the latestAudit string, a space, then the stored value.
                    holder.txtLatestAudit.setText(String.format("%s %s",
                            activity.getResources().getString(R.string.latestAudit),
                            latestProductAudit.get(productBeanNew.getId() + "##" + productBeanNew.getSectionId())));
                    holder.txtLatestAudit.setVisibility(View.VISIBLE);
                }
                holder.linearShelfCapacity.setVisibility(View.GONE);
                if (showShelfCapacity) {
                    holder.linearShelfCapacity.setVisibility(View.VISIBLE);
                    if (shelfCapacityMap != null && shelfCapacityMap.get(productBeanNew.getId()) != null
                            && shelfCapacityMap.get(productBeanNew.getId()).getShelfCapacity() != null) {
                        // The expected capacity from shelfCapacityMap is shown only as a hint. The
                        // product's own entered value is set as text by setShelfCapacity.
                        holder.txtShelfCapacity.setHint(String.format("%s",
                                shelfCapacityMap.get(productBeanNew.getId()).getShelfCapacity()));
                    } else {
                        holder.txtShelfCapacity.setHint("");
                    }
                    // Fills the text while the field is normally unfocused, so the watcher's focus
                    // check keeps this programmatic text from being written back into the product.
                    setShelfCapacity(holder, productBeanNew);
                    holder.txtShelfCapacity.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            // Only edits made while the field has focus reach the product.
                            if (holder.txtShelfCapacity.isFocused()) {
                                ProductBean product = (ProductBean) holder.txtTitle.getTag();
                                if (product != null && productAuditMap != null) {
                                    try {
                                        // A trimmed "12" stores 12, and an empty or blank field
                                        // stores null. "1a" throws NumberFormatException and
                                        // returns early, leaving the product unchanged.
                                        product.updateProductShelfCapacity(!"".equals(s.toString().trim()) ? Integer.valueOf(s.toString().trim()) : null);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    updateData(holder, product);
                                }
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
                // Checks states in a fixed order (No, NL, Low, OVS, Yes), and the first true flag
                // decides. In each setDefaultValue call, false marks the option that the following
                // set* call paints as selected.
                if (productBeanNew.getNo()) {
                    setDefaultValue(holder, true, false, true, true);
                    setNo(holder);
                } else if (productBeanNew.getNl()) {
                    setDefaultValue(holder, true, true, true, true);
                    setNL(holder);
                } else if (productBeanNew.getLow()) {
                    setDefaultValue(holder, true, true, false, true);
                    setLow(holder, productBeanNew);
                } else if (productBeanNew.getOVS()) {
                    setDefaultValue(holder, true, true, true, false);
                    setOVS(holder, productBeanNew);
                } else if (productBeanNew.getYes()) {
                    setDefaultValue(holder, false, true, true, true);
                    setYes(holder, productBeanNew);
                } else {
                    setDefaultValue(holder, true, true, true, true);
                }
                // Editable mode: re-enables every control, which a previous confirmed-mode bind of
                // this holder may have disabled, and attaches the listeners.
                if (!firstLevelConfirmed) {
                    holder.btnYes.setEnabled(true);
                    holder.relativeNo.setEnabled(true);
                    holder.reasonSpinner.setEnabled(true);
                    holder.relativeNL.setEnabled(true);
                    holder.btnLow.setEnabled(true);
                    holder.btnOVS.setEnabled(true);
                    holder.txtShelfCapacity.setEnabled(true);
                    holder.txtShelfCapacity.setBackgroundResource(R.drawable.edit_text_background);
                    if (hasYesQtyAudit) {
                        // DataModel.isCurrentModify is raised on both gaining and losing focus,
                        // but Yes is selected only on gaining focus.
                        holder.btnYes.setOnFocusChangeListener((view, hasFocus) -> {
                            DataModel.isCurrentModify = true;
                            if (hasFocus) {
                                ProductBean product = (ProductBean) holder.txtTitle.getTag();
                                if (product != null && productAuditMap != null) {
                                    // The other options are reset before Yes is painted. Because
                                    // no=true, this also clears any No reason on the product.
                                    setDefaultValue(holder, false, true, true, true);
                                    setYes(holder, product);
                                    product.updateProductBean(Availability.availabilityYES);
                                    updateData(holder, product);
                                }
                            }
                        });
                        // Acts only while the product is in Yes state. The empty text written by
                        // setDefaultValue when another option is chosen therefore does not touch
                        // the Yes quantity.
                        holder.btnYes.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                final ProductBean product = (ProductBean) holder.txtTitle.getTag();
                                if (product != null && product.getYes() && productAuditMap != null) {
                                    // "12" stores 12 as the Yes quantity, and an empty field
                                    // stores null.
                                    final BigInteger quantity = !"".equals(s.toString().trim()) ? new BigInteger(s.toString()) : null;
                                    product.updateProductQty(Availability.availabilityYES, quantity);
                                    updateData(holder, product);
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // No need for this one
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // No need for this one
                            }
                        });
                    } else {
                        // Click-only Yes path, used when no quantity is recorded. It closes the
                        // keyboard so a focused quantity field elsewhere gives up input.
                        holder.btnYes.setOnClickListener(view -> {
                            AppHelper.closeKeyboard(activity);
                            DataModel.isCurrentModify = true;
                            ProductBean product = (ProductBean) holder.txtTitle.getTag();
                            if (product != null && productAuditMap != null) {
                                setDefaultValue(holder, false, true, true, true);
                                setYes(holder, product);
                                product.updateProductBean(Availability.availabilityYES);
                                updateData(holder, product);
                            }
                        });
                    }
                    // The row is repainted before the tag is checked. no=false keeps the product's
                    // current reason, and setNo then shows the picker with that reason if reasons
                    // are mandatory.
                    holder.relativeNo.setOnClickListener(view -> {
                        AppHelper.closeKeyboard(activity);
                        DataModel.isCurrentModify = true;
                        setDefaultValue(holder, true, false, true, true);
                        setNo(holder);
                        ProductBean product = (ProductBean) holder.txtTitle.getTag();
                        if (product != null && productAuditMap != null) {
                            product.updateProductBean(Availability.availabilityNO);
                            updateData(holder, product);
                        }
                    });
                    // Passing true for every option clears the Yes, Low and OVS texts, removes any
                    // reason and hides the reason row. NL itself has no quantity.
                    holder.relativeNL.setOnClickListener(view -> {
                        AppHelper.closeKeyboard(activity);
                        DataModel.isCurrentModify = true;
                        setDefaultValue(holder, true, true, true, true);
                        setNL(holder);
                        ProductBean product = (ProductBean) holder.txtTitle.getTag();
                        if (product != null && productAuditMap != null) {
                            product.updateProductBean(Availability.availabilityNL);
                            updateData(holder, product);
                        }
                    });
                    // Low is selected when its quantity field gains focus, mirroring the Yes focus
                    // path.
                    holder.btnLow.setOnFocusChangeListener((view, hasFocus) -> {
                        DataModel.isCurrentModify = true;
                        if (hasFocus) {
                            ProductBean product = (ProductBean) holder.txtTitle.getTag();
                            if (product != null && productAuditMap != null) {
                                setDefaultValue(holder, true, true, false, true);
                                setLow(holder, product);
                                product.updateProductBean(Availability.availabilityLOW);
                                updateData(holder, product);
                            }
                        }
                    });
                    holder.btnLow.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            final ProductBean product = (ProductBean) holder.txtTitle.getTag();
                            // The getLow check keeps the blanking text from setDefaultValue out of
                            // the Low quantity.
                            if (product != null && product.getLow() && productAuditMap != null) {
                                final BigInteger quantity = !"".equals(s.toString().trim()) ? new BigInteger(s.toString()) : null;
                                product.updateProductQty(Availability.availabilityLOW, quantity);
                                updateData(holder, product);
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // No need for this one
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // No need for this one
                        }
                    });
                    // OVS is selected on focus like Low. Its quantity is saved with
                    // availabilityOVS and read back by setOVS through getQtyAudit.
                    holder.btnOVS.setOnFocusChangeListener((view, hasFocus) -> {
                        DataModel.isCurrentModify = true;
                        if (hasFocus) {
                            ProductBean product = (ProductBean) holder.txtTitle.getTag();
                            if (product != null && productAuditMap != null) {
                                setDefaultValue(holder, true, true, true, false);
                                setOVS(holder, product);
                                product.updateProductBean(Availability.availabilityOVS);
                                updateData(holder, product);
                            }
                        }
                    });
                    holder.btnOVS.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            final ProductBean product = (ProductBean) holder.txtTitle.getTag();
                            if (product != null && product.getOVS() && productAuditMap != null) {
                                final BigInteger quantity = !"".equals(s.toString().trim()) ? new BigInteger(s.toString()) : null;
                                product.updateProductQty(Availability.availabilityOVS, quantity);
                                updateData(holder, product);
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // No need for this one
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // No need for this one
                        }
                    });
                } else {
                    // Confirmed mode: every control is disabled and drawn as a light grey outline.
                    // The listeners already attached to a reused holder are not removed, but
                    // disabled views do not respond to input.
                    holder.btnYes.setEnabled(false);
                    holder.relativeNo.setEnabled(false);
                    holder.reasonSpinner.setEnabled(false);
                    holder.reasonClear.setVisibility(View.GONE);
                    holder.relativeNL.setEnabled(false);
                    holder.btnLow.setEnabled(false);
                    holder.btnOVS.setEnabled(false);
                    holder.txtShelfCapacity.setEnabled(false);
                    holder.relativeYes.setBackgroundResource(R.drawable.border_circle_gray);
                    holder.btnYes.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.btnYes.setHintTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.relativeNo.setBackgroundResource(R.drawable.border_circle_gray);
                    holder.btnNo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.reasonSpinner.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.reasonSpinner.setBackgroundResource(R.drawable.rectangle_light_grayyyy);
                    holder.relativeNL.setBackgroundResource(R.drawable.border_circle_gray);
                    holder.btnNL.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.relativeLow.setBackgroundResource(R.drawable.border_circle_gray);
                    holder.btnLow.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.btnLow.setHintTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.relativeOVS.setBackgroundResource(R.drawable.border_circle_gray);
                    holder.btnOVS.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.btnOVS.setHintTextColor(activity.getResources().getColor(R.color.light_gray));
                    holder.txtShelfCapacity.setBackgroundResource(R.drawable.edit_text_background_light_gray);
                    // Fills only the chosen option in solid grey with white text. Here the checks
                    // start from Yes, not No.
                    if (productBeanNew.getYes()) {
                        holder.relativeYes.setBackgroundResource(R.drawable.circle_gray);
                        holder.btnYes.setTextColor(activity.getResources().getColor(R.color.white));
                        holder.btnYes.setHintTextColor(activity.getResources().getColor(R.color.white));
                    } else if (productBeanNew.getNo()) {
                        holder.relativeNo.setBackgroundResource(R.drawable.circle_gray);
                        holder.btnNo.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (productBeanNew.getNl()) {
                        holder.relativeNL.setBackgroundResource(R.drawable.circle_gray);
                        holder.btnNL.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (productBeanNew.getLow()) {
                        holder.relativeLow.setBackgroundResource(R.drawable.circle_gray);
                        holder.btnLow.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (productBeanNew.getOVS()) {
                        holder.relativeOVS.setBackgroundResource(R.drawable.circle_gray);
                        holder.btnOVS.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }

    /**
     * The first update of a product adds it to productAuditMap under "sectionId-id". Later updates
     * find the key and skip the put, because the bound product is then the same object as the map
     * entry. The product is also re-tagged and stamped with firstLevelId.
     */
    private void updateData(final DataObjectHolder holder, final ProductBean product) {
        product.setFirstLevelId(firstLevelId);
        if (productAuditMap.get(product.getSectionId() + "-" + product.getId()) == null) {
            productAuditMap.put(product.getSectionId() + "-" + product.getId(), product);
        }
        holder.txtTitle.setTag(product);
    }

    /**
     * True resets that option to a blue outline, clearing its text and restoring its hint label.
     * NL is always reset because no caller needs to keep it.
     */
    private void setDefaultValue(DataObjectHolder holder, boolean yes, boolean no, boolean low, boolean overStock) {
        if (yes) {
            holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnYes.setText("");
            holder.btnYes.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnYes.setHint(activity.getResources().getString(R.string.yes));
        }
        if (no) {
            holder.relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            // Clearing the reason is tied to resetting No, so moving from No to any other option
            // discards the chosen reason. This reads the row's tag, which must already hold the
            // product.
            resetUnavailabilityReason(holder);
            holder.reasonRelative.setVisibility(View.GONE);
        }
        holder.relativeNL.setBackgroundResource(R.drawable.border_circle_blue);
        holder.btnNL.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        if (low) {
            holder.relativeLow.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnLow.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnLow.setText("");
            holder.btnLow.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnLow.setHint(activity.getResources().getString(R.string.Low));
        }
        if (overStock) {
            holder.relativeOVS.setBackgroundResource(R.drawable.border_circle_blue);
            holder.btnOVS.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnOVS.setText("");
            holder.btnOVS.setHintTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.btnOVS.setHint(activity.getResources().getString(R.string.OVS));
        }
    }

    private void setYes(final DataObjectHolder holder, final ProductBean product) {
        holder.relativeYes.setBackgroundResource(R.drawable.circle_blue);
        holder.btnYes.setHintTextColor(Color.WHITE);
        holder.btnYes.setTextColor(Color.WHITE);
        // Only a positive quantity is shown. Null, 0 or a negative value leaves the field empty,
        // so the white Yes hint shows.
        if (product.getQtyYes() != null && 1 == product.getQtyYes().signum()) {
            holder.btnYes.setText(String.valueOf(product.getQtyYes()));
        } else {
            holder.btnYes.setText("");
        }
    }

    private void setNo(final DataObjectHolder holder) {
        holder.relativeNo.setBackgroundResource(R.drawable.circle_blue);
        holder.btnNo.setTextColor(Color.WHITE);
        // With mandatory reasons, the picker is shown and filled from the product. Otherwise it
        // stays hidden and any stored reason is kept but not shown.
        if (hasUnavailabilityReasonMandatory) {
            holder.reasonRelative.setVisibility(View.VISIBLE);
            initUnavailabilityReasons(holder);
        } else {
            holder.reasonRelative.setVisibility(View.GONE);
        }
    }

    private void setNL(final DataObjectHolder holder) {
        holder.relativeNL.setBackgroundResource(R.drawable.circle_blue);
        holder.btnNL.setTextColor(Color.WHITE);
    }

    private void setLow(final DataObjectHolder holder, final ProductBean product) {
        holder.relativeLow.setBackgroundResource(R.drawable.circle_blue);
        holder.btnLow.setHintTextColor(Color.WHITE);
        holder.btnLow.setTextColor(Color.WHITE);
        // Same rule as setYes: only a positive Low quantity, such as 3, is written into the field.
        if (product.getQtyLow() != null && 1 == product.getQtyLow().signum()) {
            holder.btnLow.setText(String.valueOf(product.getQtyLow()));
        } else {
            holder.btnLow.setText("");
        }
    }

    private void setOVS(final DataObjectHolder holder, final ProductBean product) {
        holder.relativeOVS.setBackgroundResource(R.drawable.circle_blue);
        holder.btnOVS.setHintTextColor(Color.WHITE);
        holder.btnOVS.setTextColor(Color.WHITE);
        // The OVS field shows getQtyAudit, the value stored by the OVS watcher with
        // availabilityOVS, and only when it is positive.
        if (product.getQtyAudit() != null && 1 == product.getQtyAudit().signum()) {
            holder.btnOVS.setText(String.valueOf(product.getQtyAudit()));
        } else {
            holder.btnOVS.setText("");
        }
    }

    /**
     * A null capacity gives empty text, which lets the hint from shelfCapacityMap show.
     */
    private void setShelfCapacity(final DataObjectHolder holder, final ProductBean product) {
        if (product.getShelfCapacity() != null) {
            holder.txtShelfCapacity.setText(String.valueOf(product.getShelfCapacity()));
        } else {
            holder.txtShelfCapacity.setText("");
        }
    }

    /**
     * Shows the product's reason in grey with the clear icon, or the select_reason prompt in the
     * accent colour without it. Both listeners are attached again on every call.
     */
    private void initUnavailabilityReasons(final DataObjectHolder holder) {
        final ProductBean productBeanNew = (ProductBean) holder.txtTitle.getTag();
        if (productBeanNew.getUnavailabilityReasonSelected() != null) {
            holder.reasonSpinner.setText(productBeanNew.getUnavailabilityReasonSelected()
                    .getDisplayName(isDefaultLanguage));
            holder.reasonSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.reasonClear.setVisibility(View.VISIBLE);
        } else {
            holder.reasonSpinner.setText(activity.getResources().getString(R.string.select_reason));
            holder.reasonSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.reasonClear.setVisibility(View.GONE);
        }
        // The position is read at tap time, so it reflects moves since the bind. It can be
        // RecyclerView.NO_POSITION if the row is no longer bound.
        holder.reasonSpinner.setOnClickListener(view -> onClickListener.onAddReason(holder.getBindingAdapterPosition(), holder.reasonSpinner));
        holder.reasonClear.setOnClickListener(view -> resetUnavailabilityReason(holder));
    }

    /**
     * Clears the reason on the tagged product and restores the prompt, colour, background and
     * hidden clear icon.
     */
    private void resetUnavailabilityReason(DataObjectHolder holder) {
        final ProductBean productBeanNew = (ProductBean) holder.txtTitle.getTag();
        productBeanNew.setUnavailabilityReasonSelected(null);
        productBeanNew.setUnavailabilityReasonId(null);
        holder.reasonSpinner.setText(activity.getResources().getString(R.string.select_reason));
        holder.reasonSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        holder.reasonSpinner.setBackgroundResource(R.drawable.spinner_selector_g_border_g);
        holder.reasonClear.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // An empty displayed list gives 0 rows.
        if (mDisplayedValues != null && mDisplayedValues.size() > 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever filtering moves a product.
        return i;
    }

    /**
     * Filters the displayed products by search text.
     */
    public void filter(final String searchText) {
        // An empty search text restores every original product. Otherwise
        // ToolbarActivity.addProduct decides each match, and the original order is kept.
        mDisplayedValues.clear();
        if (searchText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ProductBean productBean : mOriginalValues) {
                if (ToolbarActivity.addProduct(searchText, productBean)) {
                    mDisplayedValues.add(productBean);
                }
            }
        }
        // Full rebind, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Shows all products, or only those not yet audited.
     */
    public void filter(boolean showNotAuditedOnly) {
        // Rebuilds from mOriginalValues, so calling this discards any text filter and vice versa.
        mDisplayedValues.clear();
        if (!showNotAuditedOnly) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ProductBean productBean : mOriginalValues) {
                // A product counts as not audited when productAuditMap has no "sectionId-id" key
                // for it; the "3-7" example above shows that key. A null map shows every product.
                if (productAuditMap == null || productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId()) == null) {
                    mDisplayedValues.add(productBean);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The bubble shows the first character of the display name in the chosen language.
        return Character.toString(mDisplayedValues.get(pos).getDisplayName(isDefaultLanguage).charAt(0));
    }

    public List<ProductBean> getmOriginalValues() {
        // Returns the live list rather than a copy, so callers' changes affect later filtering.
        return mOriginalValues;
    }

    public List<ProductBean> getmDisplayedValues() {
        // Live list: adding or removing through it changes which rows exist without notifying
        // RecyclerView.
        return mDisplayedValues;
    }

    public void setLatestProductAudit(Map<String, String> latestProductAudit) {
        // Visible rows keep their old text until they are rebound, because no notify is issued.
        this.latestProductAudit = latestProductAudit;
    }

    public void setFirstLevelConfirmed(boolean firstLevelConfirmed) {
        // The grey read-only style applies only to rows bound after this call, for example after
        // the caller notifies a data change.
        this.firstLevelConfirmed = firstLevelConfirmed;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        // Must be called before any reason picker is tapped, because the tap calls this listener
        // directly.
        this.onClickListener = onClickListener;
    }
}
