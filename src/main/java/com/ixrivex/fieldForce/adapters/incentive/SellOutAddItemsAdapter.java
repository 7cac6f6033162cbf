/*
 * Lets the user pick products for a sell-out entry from a searchable list. The picks live in a map
 * shared with the caller and keyed by the product id as a string. Each row looks up its product in
 * DataModel's product map by id and shows the name and code. Each row also has a checkbox, plus an
 * optional quantity stepper and serial-number button, both switched by constructor flags. Ticking,
 * stepping or typing a quantity adds or updates a SellOutItemBean in the map, and unticking
 * removes it, asking first if the bean holds serial numbers. filter narrows the shown rows, and
 * serial-number taps go to the listener.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellOutAddItemsAdapter extends RecyclerView.Adapter<SellOutAddItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * The full list as given to the constructor; filter reads it and never changes it.
     */
    private final List<ProductIds> mOriginalValues;
    /**
     * The rows currently shown; RecyclerView positions index this list, and filter rebuilds it.
     */
    private final List<ProductIds> mDisplayedValues;
    /**
     * Selection state, held by reference so the caller sees every change: a key present means the
     * product is ticked, and its bean carries the quantity and serial numbers.
     */
    private final Map<String, SellOutItemBean> productMap;

    private final boolean SELL_OUT_SHOW_QUANTITY_INPUT;
    private final boolean SELL_OUT_SHOW_SERIAL_NUMBER_INPUT;
    /**
     * Receives serial-number button taps; it must be set through setOnItemClickListener before any
     * such tap, since the click handler calls it directly.
     */
    private OnClickListener onClickListener;

    public SellOutAddItemsAdapter(Activity activity, boolean isDefaultLanguage, List<ProductIds> myDataset, Map<String, SellOutItemBean> productMap,
                                  boolean SELL_OUT_SHOW_QUANTITY_INPUT, boolean SELL_OUT_SHOW_SERIAL_NUMBER_INPUT) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Both lists are new copies of the given dataset, so clearing the shown list while
        // filtering never touches the caller's list or the full list.
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(myDataset);
        this.mDisplayedValues.addAll(myDataset);
        this.productMap = productMap;
        this.SELL_OUT_SHOW_QUANTITY_INPUT = SELL_OUT_SHOW_QUANTITY_INPUT;
        this.SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = SELL_OUT_SHOW_SERIAL_NUMBER_INPUT;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.activity_sell_out_items_, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Binding stops early when the id entry is null, no product map is loaded, or the product
        // is not in it.
        final ProductIds productIds = mDisplayedValues.get(position);
        if (productIds == null) {
            return;
        }
        if (DataModel.getInstance().getProducts(activity) == null) {
            return;
        }
        ProductObj obj = DataModel.getInstance().getProducts(activity).get(productIds.getId());
        if (obj == null) {
            return;
        }


        // Handlers read the product id back from this tag when they fire, and selectItem and the
        // serial-number click cast it to Long.
        holder.txtProductId.setTag(productIds.getId());
        holder.txtProductName.setTag(obj);
        holder.txtProductName.setText(obj.getDisplayName(this.isDefaultLanguage).trim());


        // Binding Code
        String code = "";
        // Joins company code and product code with a dash, skipping either if null or empty: "AB"
        // and "12" give "AB-12", only "12" gives "12", and neither hides the code view.
        if (obj.getCompanyCode() != null && !obj.getCompanyCode().equals("")) {
            code += obj.getCompanyCode().trim();
        }

        if (obj.getCode() != null && !obj.getCode().equals("")) {
            if (code.equals("")) {
                code += obj.getCode().trim();
            } else {
                code += "-" + obj.getCode().trim();
            }
        }

        if (!code.equals("")) {
            holder.txtCode.setText(code);
            holder.txtCode.setVisibility(View.VISIBLE);
        } else {
            holder.txtCode.setVisibility(View.GONE);
        }

        if (SELL_OUT_SHOW_QUANTITY_INPUT) {
            holder.linearQty.setVisibility(View.VISIBLE);
        } else {
            holder.linearQty.setVisibility(View.GONE);
        }

        if (SELL_OUT_SHOW_SERIAL_NUMBER_INPUT) {
            holder.btnProductSN.setVisibility(View.VISIBLE);
        } else {
            holder.btnProductSN.setVisibility(View.GONE);
        }


        // A ticked product shows its stored quantity and appends the serial count to the button
        // label, such as " (3)" for three serials. An unticked one shows 0 and the bare label.
        // Writing 0 changes nothing in the map, because the quantity watcher ignores non-positive
        // values for unticked products.
        if (productMap.containsKey(String.valueOf(productIds.getId()))
                && productMap.get(String.valueOf(productIds.getId())) != null) {
            SellOutItemBean pb = productMap.get(String.valueOf(productIds.getId()));

            if (pb.getQuantity() != null) {
                holder.txtProductQty.setText(String.valueOf(pb.getQuantity()));
            }

            if (pb.getSerialNumbers() != null) {
                holder.btnProductSN.setText(activity.getResources().getString(R.string.AddSerialNumber) + " (" + pb.getSerialNumbers().size() + ")");
            }
        } else {
            holder.txtProductQty.setText(String.valueOf(0));
            holder.btnProductSN.setText(activity.getResources().getString(R.string.AddSerialNumber));
        }

        // The tick follows key presence alone, even when the key maps to null.
        holder.itemCheckBox.setChecked(productMap.containsKey(String.valueOf(productIds.getId())));

        // Tapping either the row or the checkbox toggles selection through selectItem, adding the
        // product with quantity 1 when it is unticked.
        holder.linearProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(holder.txtProductId, holder.itemCheckBox, holder.txtProductQty, holder.btnProductSN, 1);
            }
        });

        holder.itemCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem(holder.txtProductId, holder.itemCheckBox, holder.txtProductQty, holder.btnProductSN, 1);
            }
        });

        // Steps up by one and caps at 99999: 5 becomes 6, 99999 stays, 100000 is reset to 99999,
        // and text the helper cannot read becomes 1. The new text fires the quantity watcher,
        // which ticks the product if it was unticked. A decimal such as 2.5 becomes 3.5 on screen,
        // but the watcher stores it as 1.
        holder.txtPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal maxValue = new BigDecimal("99999");
                BigDecimal qty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                if (qty != null) {
                    if (qty.compareTo(maxValue) < 0) {
                        qty = qty.add(new BigDecimal(1));
                        holder.txtProductQty.setText(String.valueOf(qty));
                    } else if (qty.compareTo(maxValue) > 0) {
                        holder.txtProductQty.setText(String.valueOf(maxValue));
                    }
                } else {
                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                }
            }
        });

        // Steps down by one but never below 1: 7 becomes 6 and 1 stays 1. Values above 99999 are
        // reset to 99999, zero or negative values are left alone, and unreadable text becomes 1.
        holder.txtMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal maxValue = new BigDecimal("99999");
                BigDecimal qty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                if (qty != null) {
                    if (qty.compareTo(BigDecimal.ZERO) > 0 && (qty.compareTo(maxValue) < 0 || qty.equals(maxValue))) {
                        if (qty.compareTo(BigDecimal.ONE) != 0) {
                            qty = qty.add(new BigDecimal(-1));
                            holder.txtProductQty.setText(String.valueOf(qty));
                            if (qty.compareTo(BigDecimal.ZERO) == 0)
                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                        }
                    } else if (qty.compareTo(maxValue) > 0) {
                        holder.txtProductQty.setText(String.valueOf(maxValue));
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

            // Every edit syncs the map. For a ticked product, a positive number is stored as a
            // whole quantity and anything else stores 1. For an unticked product, only a positive
            // number ticks it, through selectItem, with that quantity.
            @Override
            public void afterTextChanged(Editable editable) {
                Long productId = (Long) holder.txtProductId.getTag();
                String qtyStr = editable.toString();
                BigDecimal qty = BigDecimalHelper.GetNumber(qtyStr);
                if (productMap.containsKey(String.valueOf(productId)) && productMap.get(String.valueOf(productId)) != null) {
                    SellOutItemBean pb = productMap.get(String.valueOf(productId));
                    if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                        pb.setQuantity(wholeQuantity(qtyStr));
                    } else {
                        pb.setQuantity(1);
                    }
                } else {
                    if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                        selectItem(holder.txtProductId, holder.itemCheckBox, holder.txtProductQty, holder.btnProductSN, wholeQuantity(qtyStr));
                    }
                }
            }
        });

        // Reports this row's product id to the listener, which handles the serial-number entry.
        holder.btnProductSN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long tag = ((Long) holder.txtProductId.getTag());
                SellOutAddItemsAdapter.this.onClickListener.onSNClick(tag);
            }
        });
    }

    /**
     * The typed quantity as a whole number. A decimal or a number beyond int range gives 1, as
     * unparsable text does.
     */
    private static Integer wholeQuantity(String qtyStr) {
        try {
            return Integer.valueOf(qtyStr);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Toggles the product whose id is the tag on anchorView. Removing a product that has serial
     * numbers needs confirmation; otherwise it is removed at once. Adding creates a new bean with
     * the given quantity and ticks the box.
     */
    private void selectItem(View anchorView, final CheckBox itemCheckBox, final TextView txtProductQty, final Button btnProductSN, Integer qty) {
        final Long tag = ((Long) anchorView.getTag());
        if (productMap.containsKey(String.valueOf(tag))) {
            SellOutItemBean bean = productMap.get(String.valueOf(tag));
            if (bean != null && bean.getSerialNumbers() != null && bean.getSerialNumbers().size() > 0) {
                confRemoveItemPopup(itemCheckBox, txtProductQty, btnProductSN, tag);
            } else {
                removeItem(itemCheckBox, txtProductQty, btnProductSN, tag);
            }
        } else {
            SellOutItemBean pb = SellOutItemBean.createNewSellOutItemBean(tag);
            pb.setQuantity(qty);
            productMap.put(String.valueOf(tag), pb);
            itemCheckBox.setChecked(true);
        }
    }

    /**
     * Asks whether to drop the product's serial numbers. The onRightButtonClicked callback
     * dismisses the dialog and removes the product, onRightCenterButtonClicked keeps it, and the
     * other callbacks do nothing.
     */
    private void confRemoveItemPopup(final CheckBox itemCheckBox, final TextView txtProductQty, final Button btnProductSN, final Long Id) {

        CustomDialog.dialog(this.activity,
                this.activity.getResources().getString(R.string.remove_imeis),
                null, null, null,
                R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // A checkbox tap has already cleared the tick before the dialog opens, so
                        // keeping the item must set it again.
                        itemCheckBox.setChecked(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        removeItem(itemCheckBox, txtProductQty, btnProductSN, Id);
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    /**
     * Resets the row and drops the map entry. The text reset runs first, so the quantity watcher
     * still sees the entry and sets its quantity to 1 just before it is removed.
     */
    private void removeItem(CheckBox itemCheckBox, TextView txtProductQty, Button btnProductSN, Long Id) {
        txtProductQty.setText(String.valueOf(0));
        btnProductSN.setText(activity.getResources().getString(R.string.AddSerialNumber));
        productMap.remove(String.valueOf(Id));
        itemCheckBox.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return (mDisplayedValues == null || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }

    /**
     * Rebuilds the shown list from the full one and refreshes the view. Empty text shows
     * everything. Otherwise the text is split on single spaces, and a product stays only if each
     * word is found, ignoring case, in its name, alt name, code, company code, brand or alt brand.
     * For example, "ab 12" keeps a product named "Abc" with code "X12". Products missing from
     * DataModel are dropped, and with no product map loaded the list ends up empty. charText must
     * not be null.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] charTextParts = charText.split(" ");
            if (mOriginalValues != null && DataModel.getInstance().getProducts(activity) != null) {
                for (ProductIds productId : mOriginalValues) {
                    ProductObj obj = DataModel.getInstance().getProducts(activity).get(productId.getId());
                    if (obj == null) {
                        continue;
                    }
                    // every search word must match at least one of the product's fields
                    boolean isFind = true;
                    for (String charPart : charTextParts) {
                        if (!isFind) {
                            break;
                        }
                        if ((obj.getName() != null && obj.getName().toLowerCase().contains(charPart.toLowerCase()))
                                || (obj.getAltname() != null && obj.getAltname().toLowerCase().contains(charPart.toLowerCase()))
                                || (obj.getCode() != null && obj.getCode().toLowerCase().contains(charPart.toLowerCase()))
                                || (obj.getCompanyCode() != null && obj.getCompanyCode().toLowerCase().contains(charPart.toLowerCase()))
                                || (obj.getBrandName() != null && obj.getBrandName().toLowerCase().contains(charPart.toLowerCase()))
                                || (obj.getAltbrandName() != null && obj.getAltbrandName().toLowerCase().contains(charPart.toLowerCase()))) {
                            // A match needs no action; only a miss clears isFind.
                            Log.d("", "");
                        } else {
                            isFind = false;
                        }
                    }

                    if (isFind) {
                        mDisplayedValues.add(productId);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives the fast-scroll bubble the first letter of the display brand name at that position,
     * such as "Z" for "Zeta". It returns an empty string when the data, the product or the brand
     * is missing.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        if (DataModel.getInstance().getProducts(activity) == null) {
            return "";
        }
        ProductObj obj = DataModel.getInstance().getProducts(activity).get(mDisplayedValues.get(pos).getId());
        if (obj != null && obj.getDisplayBrandName(this.isDefaultLanguage) != null && !obj.getDisplayBrandName(this.isDefaultLanguage).equals("")) {
            return Character.toString(obj.getDisplayBrandName(this.isDefaultLanguage).charAt(0));
        } else {
            return "";
        }
    }

    /**
     * Looks up each row's views once per inflation and applies the app typefaces.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearItem, linearProduct, linearBody, linearQty;
        View txtProductId;
        TextView txtProductName, txtCode, txtMin, txtPlus;
        CheckBox itemCheckBox;
        EditText txtProductQty;
        Button btnProductSN;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            linearItem = itemView.findViewById(R.id.linearItem);
            linearProduct = itemView.findViewById(R.id.linearProduct);

            txtProductId = itemView.findViewById(R.id.txtProductId);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceBold(activity));
            itemCheckBox = itemView.findViewById(R.id.itemCheckBox);

            linearQty = itemView.findViewById(R.id.linearQty);
            txtMin = itemView.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPlus = itemView.findViewById(R.id.txtPlus);
            txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));


            btnProductSN = itemView.findViewById(R.id.btnProductSN);
            btnProductSN.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    /**
     * Ids equal positions, so an id names a different product after filter changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onSNClick receives the product id of the row whose serial-number button was tapped.
     */
    public interface OnClickListener {
        void onSNClick(Long id);
    }
}
