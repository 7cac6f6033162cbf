/*
 * Shows sell-out items in a RecyclerView, one row per bean. Depending on the flags given at
 * construction, a row shows either a catalog product (name, code, quantity stepper and
 * serial-number button) or a single serial-number label. Rows are bound from mDisplayedValues, a
 * filtered view of mOriginalValues: filter rebuilds it from the product data held by DataModel,
 * and deleteItemByPos removes from both lists. Quantity edits are written straight into the shared
 * beans by a text watcher. Serial-number and delete taps go out through OnClickListener, and
 * productMap supplies the bean handed to the delete callback.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellOutAdapter extends RecyclerView.Adapter<SellOutAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Set through setOnItemClickListener; both the serial-number and delete handlers call it
     * without a null check, so it must be set before the user can tap either.
     */
    private OnClickListener onClickListener;
    /**
     * Full item set; filter rebuilds mDisplayedValues from it, and deleteItemByPos keeps it in
     * step.
     */
    private final List<SellOutItemBean> mOriginalValues;
    private final List<SellOutItemBean> mDisplayedValues;
    /**
     * Held by reference; it is read only when the delete button is tapped. Its keys are the
     * product id as text in dropdown mode, or the serial number otherwise.
     */
    private final Map<String, SellOutItemBean> productMap;
    /**
     * Chooses the row layout for every row: true gives the product row, false gives the
     * serial-number label row.
     */
    private final boolean SELL_OUT_SHOW_ITEM_DROPDOWN;
    private final boolean SELL_OUT_SHOW_QUANTITY_INPUT;
    private final boolean SELL_OUT_SHOW_SERIAL_NUMBER_INPUT;

    public SellOutAdapter(Activity activity,
                          boolean isDefaultLanguage,
                          List<SellOutItemBean> sellOutItemBeanList,
                          Map<String, SellOutItemBean> productMap,
                          boolean showItemDropDown,
                          boolean showInputQuantity,
                          boolean showInputSerialNumber) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Both lists are new ArrayLists, so filtering and deleting never change the caller's list.
        // The beans themselves are shared, so quantity edits made in rows reach the caller's
        // objects.
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(sellOutItemBeanList);
        this.mDisplayedValues.addAll(sellOutItemBeanList);
        this.productMap = productMap;
        this.SELL_OUT_SHOW_ITEM_DROPDOWN = showItemDropDown;
        this.SELL_OUT_SHOW_QUANTITY_INPUT = showInputQuantity;
        this.SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = showInputSerialNumber;
    }


    @NonNull
    @Override
    public SellOutAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_sell_out_item_, viewGroup, false);
        return new SellOutAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Rows always come from the filtered list, so position is an index into mDisplayedValues
        // and not into mOriginalValues.
        SellOutItemBean bean = mDisplayedValues.get(position);

        if (bean != null) {
            if (SELL_OUT_SHOW_ITEM_DROPDOWN) {
                // The item id is kept on this hidden view as a tag. The serial-number handler
                // casts it back to Long, and the delete handler turns it into the productMap key.
                holder.txtProductId.setTag(bean.getItemId());
                // The watcher of the product the row showed before goes first, so the
                // text set here or typed later writes only into this row's product.
                holder.txtProductQty.removeTextChangedListener(holder.qtyWatcher);
                if (DataModel.getInstance().getProducts(activity) != null) {
                    // The product is looked up in the DataModel catalog by the bean's item id. If
                    // the catalog or the product is missing, none of the row setup below runs.
                    ProductObj productObj = DataModel.getInstance().getProducts(activity).get(bean.getItemId());
                    if (productObj != null) {

                        holder.txtProductName.setText(productObj.getDisplayName(isDefaultLanguage).trim());

                        // Builds the code label from company code and product code. For example,
                        // "AB" and "123" give "AB-123", only "123" gives "123", and when both are
                        // empty the label is hidden.
                        String code = "";
                        if (productObj.getCompanyCode() != null && !productObj.getCompanyCode().equals("")) {
                            code += productObj.getCompanyCode().trim();
                        }
                        if (productObj.getCode() != null && !productObj.getCode().equals("")) {
                            if (code.equals("")) {
                                code += productObj.getCode().trim();
                            } else {
                                code += "-" + productObj.getCode().trim();
                            }
                        }
                        if (!code.equals("")) {
                            holder.txtCode.setText(code);
                            holder.txtCode.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtCode.setVisibility(View.GONE);
                        }

                        holder.linearItem.setVisibility(View.VISIBLE);
                        holder.lblSN.setVisibility(View.GONE);

                        if (SELL_OUT_SHOW_QUANTITY_INPUT) {
                            holder.linearQty.setVisibility(View.VISIBLE);
                        } else {
                            holder.linearQty.setVisibility(View.GONE);
                        }

                        // A null quantity shows as 0. Setting the text here happens before the new
                        // watcher is attached, so binding does not write back into the bean.
                        if (bean.getQuantity() != null) {
                            holder.txtProductQty.setText(String.valueOf(bean.getQuantity()));
                        } else {
                            holder.txtProductQty.setText(String.valueOf(0));
                        }

                        if (SELL_OUT_SHOW_SERIAL_NUMBER_INPUT) {
                            holder.btnProductSN.setVisibility(View.VISIBLE);
                        } else {
                            holder.btnProductSN.setVisibility(View.GONE);
                        }

                        // The button caption carries the serial count. For example, three serials
                        // show the AddSerialNumber text followed by " (3)".
                        if (bean.getSerialNumbers() != null) {
                            holder.btnProductSN.setText(activity.getResources().getString(R.string.AddSerialNumber) + " (" + bean.getSerialNumbers().size() + ")");
                        } else {

                            holder.btnProductSN.setText(activity.getResources().getString(R.string.AddSerialNumber));
                        }

                        // Plus raises the shown quantity by one while it is below 99999, for
                        // example 5 becomes 6. At exactly 99999 nothing changes, anything above is
                        // clamped to 99999, and text that GetNumber cannot read becomes 1. The
                        // bean is updated only through the text watcher.
                        holder.txtPlus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BigDecimal maxValue = new BigDecimal("99999");
                                BigDecimal qty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());
                                if (qty != null) {
                                    if (qty.compareTo(maxValue) < 0) {
                                        BigDecimal newQty = qty.add(new BigDecimal(1));
                                        holder.txtProductQty.setText(String.valueOf(newQty));
                                    } else if (qty.compareTo(maxValue) > 0) {
                                        holder.txtProductQty.setText(String.valueOf(maxValue));
                                    }
                                } else {
                                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                }
                            }
                        });

                        // Minus lowers quantities in the range from above 0 up to 99999 by one,
                        // for example 5 becomes 4, and leaves 1 unchanged. Values above 99999 are
                        // clamped to 99999, zero or negative values are left as they are, and
                        // unreadable text becomes 1.
                        holder.txtMin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BigDecimal maxValue = new BigDecimal("99999");
                                BigDecimal qty = BigDecimalHelper.GetNumber(holder.txtProductQty.getText().toString().trim());

                                if (qty != null) {
                                    if (qty.compareTo(BigDecimal.ZERO) > 0 && (qty.compareTo(maxValue) < 0 || qty.equals(maxValue))) {
                                        // the quantity never goes below one
                                        if (qty.compareTo(BigDecimal.ONE) != 0) {
                                            BigDecimal newQty = qty.add(new BigDecimal(-1));
                                            holder.txtProductQty.setText(String.valueOf(newQty));

                                            if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                                                holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                            }
                                        }
                                    } else if (qty.compareTo(maxValue) > 0) {
                                        holder.txtProductQty.setText(String.valueOf(maxValue));
                                    }
                                } else {
                                    holder.txtProductQty.setText(String.valueOf(BigDecimal.ONE));
                                }
                            }
                        });

                        // The watcher captures this bind's bean and is stored in the holder, so
                        // the next bind of this view can remove it at the top of this method.
                        holder.txtProductQty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String qtyStr = s.toString().trim();
                                BigDecimal qty = BigDecimalHelper.GetNumber(qtyStr);
                                if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                                    // Positive whole numbers are written back to the bean; empty,
                                    // unparsable, zero, negative or non-integer text stores 1 instead.
                                    try {
                                        // Integer.valueOf needs plain integer text. For example,
                                        // "3" stores 3, but "2.5" or "3.0" pass the positive check
                                        // and then fall to the catch, which stores 1.
                                        bean.setQuantity(Integer.valueOf(qtyStr));
                                    } catch (NumberFormatException e) {
                                        bean.setQuantity(1);
                                    }
                                } else {
                                    bean.setQuantity(1);
                                }
                            }
                        });

                        holder.btnProductSN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast relies on the tag set from bean.getItemId() at the top
                                // of this branch.
                                Long productId = (Long) holder.txtProductId.getTag();
                                onClickListener.onSNClick(productId);
                            }
                        });
                    }
                }
            } else {
                // In serial-number mode the label shows the serial only when the bean holds
                // exactly one. That serial also becomes the tag used as the productMap key on
                // delete.
                holder.linearItem.setVisibility(View.GONE);
                holder.lblSN.setVisibility(View.VISIBLE);

                if (bean.getSerialNumbers() != null && bean.getSerialNumbers().size() == 1) {
                    holder.lblSN.setText(String.valueOf(bean.getSerialNumbers().get(0)));
                    holder.lblSN.setTag(String.valueOf(bean.getSerialNumbers().get(0)));
                } else {
                    holder.lblSN.setText("");
                }
            }

            // The key is taken from the holder's tags at tap time, not from the captured bean, so
            // it always matches what the view was last bound with. The bean passed on comes from
            // productMap and not from the list.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productID;
                    if (SELL_OUT_SHOW_ITEM_DROPDOWN) {
                        // String.valueOf turns the Long tag into map-key text, for example 42
                        // becomes "42".
                        productID = String.valueOf(holder.txtProductId.getTag());
                    } else {
                        productID = (String) holder.lblSN.getTag();
                    }
                    if (productMap.get(productID) != null) {
                        SellOutItemBean bean = productMap.get(String.valueOf(productID));
                        // The position is read at tap time because the bound position may be out
                        // of date after earlier removals. The callback fires only when productMap
                        // holds the key.
                        onClickListener.onDeleteButtonClick(holder.getAdapterPosition(), productID, bean);

                    }

                }
            });
        }
    }

    /**
     * Returns false instead of throwing when pos is out of range for mDisplayedValues.
     * notifyItemRemoved runs only after a successful removal.
     */
    public boolean deleteItemByPos(int pos) {
        boolean success = true;
        try {
            // The item is removed from both the displayed list and mOriginalValues. An index out
            // of range is caught and reported as false.
            SellOutItemBean removed = mDisplayedValues.remove(pos);
            // Removes the first element that is equal to the removed bean, so a duplicate left in
            // mOriginalValues would survive and reappear after the next filter.
            mOriginalValues.remove(removed);
            notifyItemRemoved(pos);
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, the same as size() would.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }

        return 0;
    }

    /**
     * Inner (non-static) class because it uses the adapter's activity to load the medium typeface
     * for its text views.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        LinearLayout linearItem;
        LinearLayout linearProduct;
        /**
         * Plain View used only as a carrier for the item-id tag.
         */
        View txtProductId;
        TextView txtProductName;
        TextView txtCode;

        LinearLayout linearQty;
        TextView txtMin;
        EditText txtProductQty;
        /**
         * The watcher added by the latest bind, or null before the first bind;
         * removeTextChangedListener is called with it on each dropdown-mode bind.
         */
        TextWatcher qtyWatcher;
        TextView txtPlus;
        Button btnProductSN;
        TextView lblSN;

        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearBody = itemView.findViewById(R.id.linearBody);
            linearItem = itemView.findViewById(R.id.linearItem);
            linearProduct = itemView.findViewById(R.id.linearProduct);
            txtProductId = itemView.findViewById(R.id.txtProductId);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCode.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearQty = itemView.findViewById(R.id.linearQty);
            txtMin = itemView.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPlus = itemView.findViewById(R.id.txtPlus);
            txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnProductSN = itemView.findViewById(R.id.btnProductSN);
            btnProductSN.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblSN = itemView.findViewById(R.id.lblSN);
            lblSN.setTypeface(AppHelper.getTypefaceMedium(activity));

            deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }

    /**
     * searchText must not be null, since length() is called on it. An empty string restores every
     * original item. Otherwise an item stays only if its catalog product exists and its display
     * name, code, company code or brand name contains the text, ignoring case.
     */
    public void filter(String searchText) {
        this.mDisplayedValues.clear();
        if (searchText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else if (mOriginalValues != null && DataModel.getInstance().getProducts(activity) != null) {
            for (SellOutItemBean sellOutItemBean : mOriginalValues) {
                ProductObj productObj = DataModel.getInstance().getProducts(activity).get(sellOutItemBean.getItemId());

                if (productObj != null) {
                    if ((productObj.getDisplayName(isDefaultLanguage) != null && productObj.getDisplayName(isDefaultLanguage).toLowerCase().contains(searchText.toLowerCase())) ||
                            (productObj.getCode() != null && productObj.getCode().toLowerCase().contains(searchText.toLowerCase())) ||
                            (productObj.getCompanyCode() != null && productObj.getCompanyCode().toLowerCase().contains(searchText.toLowerCase())) ||
                            (productObj.getDisplayBrandName(isDefaultLanguage) != null && productObj.getDisplayBrandName(isDefaultLanguage).toLowerCase().contains(searchText.toLowerCase()))) {
                        mDisplayedValues.add(sellOutItemBean);
                    }
                }

            }
        }
        // A full refresh is used because the displayed list is rebuilt from scratch rather than
        // changed item by item.
        notifyDataSetChanged();
    }

    /**
     * Callback used by the row buttons: onSNClick gets the row's item id, and onDeleteButtonClick
     * gets the position, the map key and the bean found in productMap.
     */
    public interface OnClickListener {
        void onSNClick(Long productId);

        void onDeleteButtonClick(int position, String productId, SellOutItemBean bean);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
