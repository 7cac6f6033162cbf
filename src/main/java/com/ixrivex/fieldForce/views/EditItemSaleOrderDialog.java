/*
 * Builds and shows a full-window dialog for editing one sale-order line. It fills the views from a
 * ProductObj, then wires buttons and text watchers that write quantity, edited price and extra
 * description straight back into that same object as the user types. Working state lives in view
 * tags rather than fields: the product on txtProductName, stock on txtLiveQty, decimal places on
 * txtEditCurrency, the base price on txtUnitPrice and the current effective price on txtEditPrice.
 * Every listener reads its state back from those tags, and bindPrice turns quantity and price into
 * the shown line total. Submit and Cancel only hand the dialog to the caller's listener.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;

public class EditItemSaleOrderDialog {

    /**
     * Tries to show the dialog and returns it even if show throws, since that exception is only
     * logged. When productItemObj is null nothing is filled in and only Cancel and Submit get
     * listeners, with Submit passing null on.
     */
    public static Dialog dialog(
            final Activity mContext,
            final boolean isDefaultLanguage,
            final onButtonDialogClickListener listener,
            final ProductObj productItemObj,
            Boolean isTaxPrice,
            boolean showEditPrice,
            CurrenciesObj currencyObj) {

        // Fraction digits for the currency, set below from currencyObj or to 0 without one. It is
        // also stored in txtEditCurrency's tag so the listeners, which run later, can read it
        // back.
        final int decimal;
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.popup_edit_invoices_item);

        final TextView txtProductName = dialog.findViewById(R.id.txtProductName);
        txtProductName.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final TextView txtBarcode = dialog.findViewById(R.id.txtBarcode);
        txtBarcode.setTypeface(AppHelper.getTypefaceBold(mContext));

        final TextView txtUnitPrice = dialog.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTypeface(AppHelper.getTypefaceMediumLTR(mContext));

        final TextView txtEditPrice = dialog.findViewById(R.id.txtEditPrice);
        txtEditPrice.setTypeface(AppHelper.getTypefaceMediumLTR(mContext));


        final TextView txtTotalPrice = dialog.findViewById(R.id.txtTotalPrice);
        txtTotalPrice.setTypeface(AppHelper.getTypefaceMediumLTR(mContext));


        final TextView txtEditCurrency = dialog.findViewById(R.id.txtEditCurrency);
        txtEditCurrency.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final LinearLayout linearEP = dialog.findViewById(R.id.linearEP);

        ((TextView) dialog.findViewById(R.id.txtUP)).setTypeface(AppHelper.getTypefaceMedium(mContext));
        ((TextView) dialog.findViewById(R.id.txtEP)).setTypeface(AppHelper.getTypefaceMedium(mContext));

        TextView btnReset = dialog.findViewById(R.id.btnReset);
        btnReset.setTypeface(AppHelper.getTypefaceMedium(mContext));

        ((TextView) dialog.findViewById(R.id.txtTP)).setTypeface(AppHelper.getTypefaceMedium(mContext));
        ((TextView) dialog.findViewById(R.id.txtQty)).setTypeface(AppHelper.getTypefaceMedium(mContext));

        final TextView txtProductQty = dialog.findViewById(R.id.txtProductQty);
        txtProductQty.setTypeface(AppHelper.getTypefaceMediumLTR(mContext));

        final TextView btnMin = dialog.findViewById(R.id.txtMin);
        btnMin.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final TextView btnPlus = dialog.findViewById(R.id.txtPlus);
        btnPlus.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final TextView txtLiveQty = dialog.findViewById(R.id.txtLiveQty);
        txtLiveQty.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final ProgressBar pgQty = dialog.findViewById(R.id.pgQty);
        pgQty.setVisibility(View.GONE);


        final TextView txtLastSellingPrice = dialog.findViewById(R.id.txtLastSellingPrice);
        txtLastSellingPrice.setTypeface(AppHelper.getTypefaceMedium(mContext));
        txtLastSellingPrice.setVisibility(View.GONE);


        // All view filling and every edit listener is set up only inside this check.
        if (productItemObj != null) {
            txtProductName.setTag(productItemObj);
            txtProductName.setText(productItemObj.getDisplayName(isDefaultLanguage).trim());

            // Joins company code and product code with a dash, skipping empty parts: "AB" and "12"
            // give "AB-12", only "12" gives "12", and neither hides the barcode view.
            String code = "";
            if (productItemObj.getCompanyCode() != null && !productItemObj.getCompanyCode().equals("")) {
                code += productItemObj.getCompanyCode().trim();
            }
            if (productItemObj.getCode() != null && !productItemObj.getCode().equals("")) {
                if (code.equals("")) {
                    code += productItemObj.getCode().trim();
                } else {
                    code += "-" + productItemObj.getCode().trim();
                }
            }

            if (!code.equals("")) {
                txtBarcode.setText(code);
                txtBarcode.setVisibility(View.VISIBLE);
            } else {
                txtBarcode.setVisibility(View.GONE);
            }
            final BigDecimal liveQty = productItemObj.getLiveQty();
            // Stock is kept in the tag so the quantity watcher can recheck it; a null stock means
            // the quantity is never shown red.
            txtLiveQty.setTag(liveQty);

            BigDecimal qty = BigDecimal.ZERO;
            if (productItemObj.getProduct_qty() != null) {
                qty = productItemObj.getProduct_qty();
            }
            txtProductQty.setText(String.valueOf(qty));

            // A quantity above available stock is shown red, e.g. qty 5 with liveQty 3; equal or
            // lower is white.
            if (liveQty != null && qty.compareTo(liveQty) > 0) {
                txtProductQty.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                txtProductQty.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            if (productItemObj.getExtraDescription() != null) {
                txtDescription.setText(productItemObj.getExtraDescription());
            } else {
                txtDescription.setText("");
            }

            if (currencyObj != null) {
                decimal = currencyObj.getDecimalPoints();
                txtEditCurrency.setText(currencyObj.getCurrencyDisplaySymbol(isDefaultLanguage));
            } else {
                decimal = 0;
                txtEditCurrency.setText("");
            }

            txtEditCurrency.setTag(decimal);

            // The base price is the net price, or the tax-inclusive one when isTaxPrice is true; a
            // null isTaxPrice counts as false, and a null price becomes 0.
            BigDecimal price = productItemObj.getInv_netPrice();
            if (isTaxPrice != null && isTaxPrice) {
                price = productItemObj.getInv_taxPrice();
            }
            if (price == null) {
                price = BigDecimal.ZERO;
            }
            // This tag keeps the untouched base price; Reset restores it and the edit-price
            // watcher compares against it.
            txtUnitPrice.setTag(price);
            txtUnitPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(price, decimal));


            // A saved edited price overrides the base price for the edit field and the total,
            // while txtUnitPrice keeps showing the base.
            BigDecimal edit_price = productItemObj.getEdit_price();
            if (edit_price != null) {
                price = edit_price;
            }

            txtEditPrice.setTag(price);
            if (price != null) {
                txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(price, decimal));
                // The total uses the product's stored quantity as is; if that is null, bindPrice
                // returns empty text.
                txtTotalPrice.setText(bindPrice(productItemObj.getProduct_qty(), price, decimal));
            } else {
                txtEditPrice.setText("");
                txtTotalPrice.setText("");
            }


            if (showEditPrice) {
                linearEP.setVisibility(View.VISIBLE);
            } else {
                linearEP.setVisibility(View.GONE);
            }

            if (productItemObj.getLiveQty() != null) {
                txtLiveQty.setText(String.valueOf(productItemObj.getLiveQty()));
                txtLiveQty.setVisibility(View.VISIBLE);
            } else {
                txtLiveQty.setText("");
                txtLiveQty.setVisibility(View.GONE);
            }

            if (productItemObj.getLastSellingPriceBean() != null &&
                    productItemObj.getLastSellingPriceBean().getUnitPriceFormatted() != null &&
                    !productItemObj.getLastSellingPriceBean().getUnitPriceFormatted().equals("") &&
                    productItemObj.getLastSellingPriceBean().getCurrencyCode() != null &&
                    !productItemObj.getLastSellingPriceBean().getCurrencyCode().equals("")) {
                // Text is the string resource, the formatted price and the currency code,
                // separated by spaces.
                txtLastSellingPrice.setText(mContext.getResources().getString(R.string.lastSellingPrice) + " " + productItemObj.getLastSellingPriceBean().getUnitPriceFormatted() + " " + productItemObj.getLastSellingPriceBean().getCurrencyCode());
                txtLastSellingPrice.setVisibility(View.VISIBLE);
            } else {
                txtLastSellingPrice.setText("");
                // INVISIBLE keeps the view's layout space, unlike the GONE set when the view was
                // first found.
                txtLastSellingPrice.setVisibility(View.INVISIBLE);
            }

            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Upper cap for the quantity stepper.
                    BigDecimal limitQty = new BigDecimal("9999999");
                    BigDecimal qty = BigDecimalHelper.GetNumber(txtProductQty.getText().toString().trim());
                    if (qty != null) {
                        // Below the cap the value rises by one, e.g. 4 to 5; above the cap it is
                        // clamped to 9999999; exactly at the cap nothing changes. Setting the text
                        // fires the quantity watcher, which updates the product and the total.
                        if (qty.compareTo(limitQty) < 0) {
                            qty = qty.add(new BigDecimal(1));
                            txtProductQty.setText(String.valueOf(qty));
                        } else if (qty.compareTo(limitQty) > 0) {
                            txtProductQty.setText(String.valueOf(limitQty));
                        }
                    } else {
                        // When GetNumber returns null for the current text, plus resets the field
                        // to 0.
                        txtProductQty.setText(String.valueOf(BigDecimal.ZERO));
                    }
                }
            });

            btnMin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BigDecimal limitQty = new BigDecimal("9999999");
                    BigDecimal qty = BigDecimalHelper.GetNumber(txtProductQty.getText().toString().trim());
                    if (qty != null) {
                        // Decreases only while qty is above 1 and not above the cap, so 2 becomes
                        // 1 but 1 stays 1; values over the cap are clamped to it, and a null read
                        // sets the field to 1.
                        if (qty.compareTo(BigDecimal.ONE) > 0 && (qty.compareTo(limitQty) < 0 || qty.equals(limitQty))) {
                            qty = qty.add(new BigDecimal(-1));
                            txtProductQty.setText(String.valueOf(qty));
                        } else if (qty.compareTo(limitQty) > 0) {
                            txtProductQty.setText(String.valueOf(limitQty));
                        }
                    } else {
                        txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                    }
                }
            });


            // Registered after the initial setText, so it fires only on later changes from typing
            // or the plus and minus buttons.
            txtProductQty.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    BigDecimal liveQty = (BigDecimal) txtLiveQty.getTag();
                    BigDecimal qty = BigDecimalHelper.GetNumber(s.toString().trim());
                    // Empty or unreadable text counts as quantity 1 for both the colour and the
                    // total.
                    if (qty == null) {
                        qty = BigDecimal.ONE;
                    }

                    // White is set first so an earlier red clears once the quantity falls back to
                    // or below stock.
                    txtProductQty.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (liveQty != null && qty.compareTo(liveQty) > 0) {
                        txtProductQty.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                    // Zero or negative quantities leave the product and the total unchanged, so
                    // the product keeps its last positive quantity.
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        String total = "";
                        ProductObj item = (ProductObj) txtProductName.getTag();
                        if (item != null) {
                            item.setProduct_qty(qty);
                            // Reads the effective price tag, which the edit-price watcher and
                            // Reset keep current.
                            int decimal = (int) txtEditCurrency.getTag();
                            BigDecimal editPrice = (BigDecimal) txtEditPrice.getTag();
                            if (editPrice != null) {
                                total = bindPrice(qty, editPrice, decimal);
                            }
                            txtTotalPrice.setText(total);
                        }
                    }
                }
            });

            txtEditPrice.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int before, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        // Empty or unreadable price text counts as 0.
                        BigDecimal price = BigDecimalHelper.GetNumber(s.toString().trim());
                        if (price == null) {
                            price = BigDecimal.ZERO;
                        }
                        ProductObj productObj = (ProductObj) txtProductName.getTag();
                        if (productObj != null) {
                            String total = "";
                            int decimal = (int) txtEditCurrency.getTag();

                            BigDecimal unitPrice = (BigDecimal) txtUnitPrice.getTag();
                            if (unitPrice == null) {
                                unitPrice = BigDecimal.ZERO;
                            }
                            // Compares the typed price numerically with the base price formatted
                            // to the currency's decimals; compareTo ignores scale, so 12.5 equals
                            // "12.50". A different value becomes the effective and saved edit
                            // price. An equal value stores the unformatted base price instead, so
                            // typing back the shown unit price restores the exact base.
                            if (price.compareTo(new BigDecimal(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, decimal))) != 0) {
                                txtEditPrice.setTag(price);
                                // The product's quantity here is kept current by the quantity
                                // watcher.
                                total = bindPrice(productObj.getProduct_qty(), price, decimal);
                                productObj.setEdit_price(price);
                                txtTotalPrice.setText(total);
                            } else {
                                txtEditPrice.setTag(unitPrice);
                                total = bindPrice(productObj.getProduct_qty(), unitPrice, decimal);
                                productObj.setEdit_price(unitPrice);
                                txtTotalPrice.setText(total);
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception in this handler, such as from the tag casts or the
                        // BigDecimal built from formatted text, is only logged, and the product
                        // and total keep their previous values.
                        Log.d("Exception", "Exception");
                    }
                }
            });


            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductObj productObj = (ProductObj) txtProductName.getTag();
                    if (productObj != null) {
                        int decimal = (int) txtEditCurrency.getTag();

                        BigDecimal unitPrice = (BigDecimal) txtUnitPrice.getTag();
                        if (unitPrice == null) {
                            unitPrice = BigDecimal.ZERO;
                        }

                        // Setting the text fires the edit-price watcher, which takes its equal
                        // branch and stores unitPrice; the lines below then set the same tag,
                        // saved edit price and total directly.
                        txtEditPrice.setText(CurrencyHelper.setDecimalFormatWithoutComma(unitPrice, decimal));
                        txtEditPrice.setTag(unitPrice);
                        String total = bindPrice(productObj.getProduct_qty(), unitPrice, decimal);
                        productObj.setEdit_price(unitPrice);
                        txtTotalPrice.setText(total);
                    }
                }
            });

            txtDescription.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    ProductObj productObj = (ProductObj) txtProductName.getTag();
                    if (productObj != null) {
                        // The description is written to the product on every change, so cleared
                        // text saves an empty string.
                        productObj.setExtraDescription(s.toString());
                    }
                }
            });
        }


        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(mContext));

        final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(mContext));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel maps to onRightButtonClicked and Submit to onLeftButtonClicked; neither
                // dismisses the dialog here, so the listener must.
                listener.onRightButtonClicked(dialog);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same ProductObj the listeners have been changing, so the caller sees
                // every edit; those changes are already applied even if Cancel is pressed instead.
                listener.onLeftButtonClicked(dialog, productItemObj);
            }
        });

        // The window fills the screen with a transparent background, so only the layout's own
        // drawing shows.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        try {
            dialog.show();
        } catch (Exception ex) {
            Log.d("", "");
        }
        return dialog;
    }


    /**
     * Rounds the unit price to the currency's decimals with CurrencyHelper.ROUNDING before
     * multiplying by quantity, e.g. 12.5 at 2 decimals becomes 12.50, times 3 gives 37.50, which
     * is then formatted. It returns empty text when either value is null.
     */
    private static String bindPrice(BigDecimal qty, BigDecimal price, int decimal) {
        if (qty != null && price != null) {
            price = price.setScale(decimal, CurrencyHelper.ROUNDING);
            price = price.multiply(qty);

            return CurrencyHelper.setDecimalFormat(price, decimal);
        } else {
            return "";
        }
    }

    /**
     * Callback for the two dialog buttons; the left one also receives the edited product.
     */
    public interface onButtonDialogClickListener {
        public void onRightButtonClicked(Dialog dialog);

        public void onLeftButtonClicked(Dialog dialog, ProductObj productItemObj);
    }
}
