/*
 * Shows sale-order line items in a RecyclerView. Each row gives the product name, a combined code,
 * an optional description, a "quantity x unit price currency" line and a line total. The
 * constructor copies the given list into two lists: filter() searches mOriginalValues, while rows
 * are bound from mDisplayedValues, which is also the list that deleteItemByPos and updateItemByPos
 * change. Edit and delete taps go out through OnClickListener, which must be set with
 * setOnItemClickListener before any row is tapped. The prices shown depend on the VAT flag, the
 * edit-price permission and the selected currency's symbol and decimal places.
 */
package com.ixrivex.fieldForce.adapters.saleOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.EditItemSaleOrderDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleOrderAdapter extends RecyclerView.Adapter<SaleOrderAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * May be null, and null counts as VAT disabled when choosing which unit price to show.
     */
    private final Boolean isVatEnabled;
    private final boolean canEditSOPrice;
    /**
     * The source that filter() searches. setmOriginalValues stores the caller's list itself,
     * whereas the constructor copies its list. Deletes and updates touch only mDisplayedValues, so
     * a removed item comes back on the next filter() unless this list is changed too.
     */
    private List<ProductObj> mOriginalValues; // Original Values
    private final List<ProductObj> mDisplayedValues;
    private OnClickListener onClickListener;
    private final CurrenciesObj currencySelected;

    public SaleOrderAdapter(Activity activity, boolean isDefaultLanguage, List<ProductObj> mList, Boolean isVatEnabled, boolean canEditSOPrice, CurrenciesObj currencySelected) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.isVatEnabled = isVatEnabled;
        this.canEditSOPrice = canEditSOPrice;
        this.currencySelected = currencySelected;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(mList);
        this.mDisplayedValues.addAll(mList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invoices_item, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int i) {
        // A null entry leaves the holder untouched, so a recycled view keeps the contents of
        // whatever it showed before.
        final ProductObj mData = mDisplayedValues.get(i);

        if (mData != null) {

            holder.linearBody.setVisibility(View.VISIBLE);

            // The tag holds the product bound to this holder, so the delete handler reads the item
            // the row shows now rather than one captured earlier.
            holder.txtProductName.setTag(mData);

            String sName = mData.getDisplayName(isDefaultLanguage).trim();
            holder.txtProductName.setText(sName);


            // Joins company code and code with a dash, so "AB" and "12" give "AB-12". Only one
            // present gives that one alone, and neither hides the view.
            String sCode = "";
            if (mData.getCompanyCode() != null && !mData.getCompanyCode().equals("")) {
                sCode += mData.getCompanyCode().trim();
            }

            if (mData.getCode() != null && !mData.getCode().equals("")) {
                if (sCode.equals("")) {
                    sCode += mData.getCode().trim();
                } else {
                    sCode += "-" + mData.getCode().trim();
                }
            }

            if (!sCode.equals("")) {
                holder.txtCode.setText(sCode);
                holder.txtCode.setVisibility(View.VISIBLE);
            } else {
                holder.txtCode.setVisibility(View.GONE);

            }

            if (mData.getExtraDescription() != null && !mData.getExtraDescription().equals("")) {
                holder.lblDesc.setText(mData.getExtraDescription());
                holder.lblDesc.setVisibility(View.VISIBLE);
            } else {
                holder.lblDesc.setVisibility(View.GONE);
            }

            String sPrice;
            BigDecimal nLiveQty = mData.getLiveQty();
            // A null quantity is shown as 1 in the unit line, but bindPrice gets the raw null and
            // returns "", so such a row reads "1 x price" with an empty total.
            BigDecimal nQty = BigDecimal.ONE;
            if (mData.getProduct_qty() != null) {
                nQty = mData.getProduct_qty();
            }


            String currencySymbol = "";

            // Without a selected currency the symbol is empty and amounts are formatted with zero
            // decimals.
            int nDecimalPoints = 0;
            if (currencySelected != null) {
                currencySymbol = currencySelected.getCurrencyDisplaySymbol(isDefaultLanguage);
                nDecimalPoints = currencySelected.getDecimalPoints();
            }

            // The unit price is the tax price when VAT is enabled and the net price otherwise, and
            // null becomes zero. A non-null edit price then overrides it for the total.
            BigDecimal nNetPrice = mData.getInv_netPrice();

            if (isVatEnabled != null && isVatEnabled) {
                nNetPrice = mData.getInv_taxPrice();
            }

            if (nNetPrice == null) {
                nNetPrice = BigDecimal.ZERO;
            }

            BigDecimal nEditPRice = mData.getEdit_price();
            if (nEditPRice == null) {
                nEditPRice = nNetPrice;
            }


            if (nEditPRice != null) {
                sPrice = bindPrice(mData.getProduct_qty(), nEditPRice, nDecimalPoints);
            } else {
                sPrice = "";
            }


            displayAllData(holder, nLiveQty, nQty, nNetPrice, nEditPRice, sPrice, currencySymbol, nDecimalPoints);

            // The dialog gets the product built by ProductObj.createNewProduct from mData. The
            // left button dismisses it and passes the dialog's product to onClick with the adapter
            // position read at click time, so a row that moved since binding reports its current
            // place. The right button only dismisses.
            holder.btnEditProduct.setOnClickListener(view -> EditItemSaleOrderDialog.dialog(activity, isDefaultLanguage, new EditItemSaleOrderDialog.onButtonDialogClickListener() {
                        @Override
                        public void onLeftButtonClicked(Dialog dialog, ProductObj productObj) {
                            dialog.dismiss();
                            onClickListener.onClick(holder.getAdapterPosition(), productObj);
                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, ProductObj.createNewProduct(mData),
                    isVatEnabled,
                    canEditSOPrice,
                    currencySelected));

            // The position is read when the button is tapped, and the product comes from the tag
            // set during the latest bind.
            holder.deleteButton.setOnClickListener(view -> {
                ProductObj selectedItem = (ProductObj) holder.txtProductName.getTag();
                onClickListener.onDeleteButtonClick(holder.getAdapterPosition(), selectedItem);
            });

        }
    }

    /**
     * Builds lblProduct from appended spans in order: quantity, " x ", unit price and currency. It
     * then sets lblDTP to the line total followed by the currency symbol.
     */
    private void displayAllData(DataObjectHolder holder, BigDecimal nLiveQty, BigDecimal nQty, BigDecimal nNetPrice, BigDecimal nEditPRice, String sPrice, String strCurr, int decimalPoint) {
        //--- QUANTITY
        SpannableString span1 = new SpannableString(String.valueOf(nQty));

        // The quantity is enlarged in every case and turns red only when it exceeds a known live
        // quantity, for example 5 ordered against 3 live.
        if (nLiveQty != null && nQty.compareTo(nLiveQty) > 0) {
            span1.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(nQty).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red)), 0, span1.length(), 0);
        } else {
            span1.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(nQty).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.lblProduct.setText(span1);

        String sTimes = " x ";
        SpannableString span2 = new SpannableString(sTimes);
        span2.setSpan(new RelativeSizeSpan(1.1f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.lblProduct.append(span2);


        // The same currency span is appended after the unit price and again after the total.
        SpannableString span3 = new SpannableString(strCurr);
        span3.setSpan(new RelativeSizeSpan(1.1f), 0, strCurr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //--- PRICE AND CURRENCY
        if (canEditSOPrice && (nEditPRice != null) && nNetPrice != null && (nEditPRice.compareTo(nNetPrice)) != 0) {
            // When prices may be edited and the edit price differs from the list price, the edited
            // price is shown large and red, then the symbol, then the list price with the symbol
            // in parentheses, for example 9.50 against 10.00.
            String sNewE = String.valueOf(CurrencyHelper.setDecimalFormatWithoutComma(nEditPRice, decimalPoint));
            SpannableString spanE = new SpannableString(sNewE);
            spanE.setSpan(new RelativeSizeSpan(1.5f), 0, sNewE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanE.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red)), 0, sNewE.length(), 0);
            holder.lblProduct.append(spanE);

            String sNewN = " (" + CurrencyHelper.setDecimalFormatWithoutComma(nNetPrice, decimalPoint) + strCurr + ") ";
            SpannableString spanN = new SpannableString(sNewN);
            spanN.setSpan(new RelativeSizeSpan(1.1f), 0, sNewN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.lblProduct.append(span3);
            holder.lblProduct.append(spanN);

        } else {

            // Otherwise only the VAT-dependent net price is shown. When canEditSOPrice is false,
            // an edit price never appears in this line but still drives the total in lblDTP.
            String sNew = String.valueOf(CurrencyHelper.setDecimalFormatWithoutComma(nNetPrice, decimalPoint));
            SpannableString span4 = new SpannableString(sNew);
            span4.setSpan(new RelativeSizeSpan(1.5f), 0, sNew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.lblProduct.append(span4);
            holder.lblProduct.append(span3);
        }

        // sPrice was computed from the edit price when present, so this total can differ from
        // quantity times the unit price shown just above.
        SpannableString span4 = new SpannableString(sPrice);
        span4.setSpan(new RelativeSizeSpan(1.8f), 0, span4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.lblDTP.setText(span4);
        holder.lblDTP.append(span3);
    }

    /**
     * Rounds the unit price to the currency's decimals with CurrencyHelper.ROUNDING before
     * multiplying. With a round-to-nearest mode, 3.333 at two decimals becomes 3.33, and a
     * quantity of 3 then gives 9.99 rather than 10.00. A null quantity or price gives "".
     */
    private String bindPrice(BigDecimal qty, BigDecimal nPrice, int decimalPoints) {
        if (qty != null && nPrice != null) {
            nPrice = nPrice.setScale(decimalPoints, CurrencyHelper.ROUNDING);
            return CurrencyHelper.setDecimalFormat(nPrice.multiply(qty), decimalPoints);
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items are deleted or the list is filtered.
        return position;
    }

    /**
     * Matches by id equality and skips null entries. No match returns 0, which cannot be told
     * apart from a match on the first item.
     */
    public int getItemPosition(ProductObj mItem) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null) {
                    if (mDisplayedValues.get(i).getId().equals(mItem.getId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Removes only from the displayed list. An out-of-range position throws inside the try, which
     * is caught and logged with an empty message, leaving the list and the view unchanged.
     */
    public void deleteItemByPos(int pos) {
        try {
            mDisplayedValues.remove(pos);
            notifyItemRemoved(pos);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Replaces the displayed entry at pos and redraws only that row. A bad position is caught the
     * same way as in deleteItemByPos.
     */
    public void updateItemByPos(int pos, ProductObj mItem) {
        try {
            mDisplayedValues.set(pos, mItem);
            notifyItemChanged(pos);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    public void setmOriginalValues(List<ProductObj> mOriginalValues) {
        this.mOriginalValues = mOriginalValues;
    }

    /**
     * Clears the displayed list and rebuilds it from mOriginalValues, so earlier per-position
     * edits are lost unless they were made there too. Empty text restores every original.
     * Otherwise an item stays if its display name, code, company code or brand name contains the
     * text ignoring case, so "ab" matches company code "AB". Null entries are dropped.
     */
    public void filter(String charText) {

        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {

            for (ProductObj sub : mOriginalValues) {

                if (
                        sub != null && ((sub.getDisplayName(isDefaultLanguage) != null && sub.getDisplayName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase()))
                                || (sub.getCode() != null && sub.getCode().toLowerCase().contains(charText.toLowerCase()))
                                || (sub.getCompanyCode() != null && sub.getCompanyCode().toLowerCase().contains(charText.toLowerCase()))
                                || (sub.getDisplayBrandName(isDefaultLanguage) != null && sub.getDisplayBrandName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase())))
                ) {
                    mDisplayedValues.add(sub);
                }
            }
        }

        notifyDataSetChanged();

    }

    public void setOnItemClickListener(final OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    public interface OnClickListener {

        void onClick(Integer pos, ProductObj mData);

        void onDeleteButtonClick(Integer pos, ProductObj mData);
    }

    /**
     * An inner class, so it can reach the adapter's activity to load typefaces.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtProductName, txtCode, lblDTP, lblProduct, lblDesc;
        LinearLayout linearBody;
        RelativeLayout btnEditProduct;
        ImageButton deleteButton;

        DataObjectHolder(View view) {
            super(view);
            this.linearBody = view.findViewById(R.id.linearBody);

            this.txtProductName = view.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.txtCode = view.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.lblProduct = view.findViewById(R.id.lblProduct);
            lblProduct.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

            this.lblDTP = view.findViewById(R.id.lblDTP);
            lblDTP.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

            this.btnEditProduct = view.findViewById(R.id.btnEditProduct);

            this.lblDesc = view.findViewById(R.id.lblDesc);
            lblDesc.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

            this.deleteButton = view.findViewById(R.id.image_x_button);
        }
    }

}
